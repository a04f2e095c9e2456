/*
 * Binds feed items to cards and turns the card buttons into copy, share and save actions.
 * onCreateViewHolder wires each button once and resolves the item from the holder's position at
 * click time, while onBindViewHolder only sets image and button visibility. Image actions go
 * through saveAndShare. It first asks for storage permission, then writes the displayed bitmap as
 * a JPEG into a folder named after the app and announces it to the media scanner. Unless the call
 * is save-only, it then sends the file through a FileProvider URI. A request still waiting for the
 * user is parked in MainActivity.secondPermission and retried on grant.
 */
package app.feed.list;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;
import com.ValneNor.tujanena.UI.FeedImageView;

import app.feed.model.FeedItem;
import app.feed.permission.PermissionCallback;
import app.feed.permission.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Adapter for feed cards built from img_layout_card. An item with a non-empty image shows the
 * image and the save button. A text-only item hides both and always shows the copy button.
 */
public class ImageFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for strings, colors, system services, toasts and starting activities. saveAndShare
     * casts it to a.a.k.l before its try block, so a context of another type throws out of that
     * call.
     */
    public final Context context;
    /**
     * Backing list, read by position on every bind and every click; getItemCount treats null as
     * empty.
     */
    public List<FeedItem> items;
    public int bindCount=1;
    /**
     * Taken from ApplicationContext.instance at construction and looked up again on bind while it
     * is still null.
     */
    public ImageLoader imageLoader;

    public ImageFeedAdapter(Context context, List<FeedItem> items) {
        imageLoader=ApplicationContext.instance.getImageLoader();
        this.context = context;
        this.items = items;
    }

    // intentType: 1 = share to WhatsApp, 2 = share via chooser, 3 = save only
    public boolean saveAndShare(ImageView v,String title,int intentType) {

        // When the permission is held, start(2) reports the grant at once and the write below
        // follows. Otherwise the user is asked and nothing is written yet: the activity hands the
        // answer back to MainActivity.secondPermission, and a grant runs this call again.
        PermissionRequest request =a.q.w.a((a.a.k.l)context).a("android.permission.WRITE_EXTERNAL_STORAGE");
          // These callbacks are in place while start(2) runs, so an immediate grant or denial
          // reaches them; a pending request has onGranted replaced below.
          request.onGranted= new ImageFeedPermissionGranted(ImageFeedAdapter.this);
          request.onDenied = new ImageFeedPermissionDenied(ImageFeedAdapter.this);
             request.start(2);
        // When requestCode is not -1 the write is deferred and true is returned, so callers see no
        // failure.
        if (request.requestCode != -1) {
            // The retry captures the same view, title and type, so on grant the bitmap is read
            // again from that view as it is at that moment.
            request.onGranted = new PermissionCallback() {
                @Override
                public boolean onResult() {
                    return saveAndShare(v, title, intentType);
                }
            };
            MainActivity.secondPermission = request;
            return true;
        }

        File file = null;
        try {

             // The view's drawable must be a BitmapDrawable. A ColorDrawable, such as the grey
             // placeholder set in onCreateViewHolder, fails this cast; the outer catch prints the
             // exception and the method returns true with nothing written.
             Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();
             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             if (bitmap != null) {
                // Quality 100 is the JPEG maximum; the whole encoded image is held in memory
                // before it is written to the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                 // The folder is named by the appNameEnglish string. If it does not exist under
                 // the external storage root, the literal /sdcard path with the same name is used
                 // instead; mkdirs runs only on that fallback path.
                 File dir = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.appNameEnglish));
                 if (!dir.exists()) {
                     dir = new File(
                             "/sdcard/" + context.getString(R.string.appNameEnglish) + "/");
                     dir.mkdirs();
                 }
                 String fileLocation=dir + "/";
                 // The title is doubled in the file name: a title of Sunset gives
                 // SunsetSunset.jpg. Saving the same title again therefore targets the same file,
                 // which is deleted first below.
                 String nameFile=title + title + ".jpg";
                 file=new File(new File(fileLocation), nameFile);
                 // Rejects names that resolve outside the folder, such as a title starting with
                 // ../; in that case nothing is written and false is returned.
                 if (!isWithinDirectory(dir, file)) {
                     Log.i("TextNS", "img error");
                     return false;
                 }

                 if (file.exists()) {
                     file.delete();
                 }
                // try-with-resources closes the stream even when a write fails; both catches log
                // the error and return false.
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                    fo.close();
                    // Inserts an image row into MediaStore carrying only a fixed TITLE and the
                    // JPEG MIME type.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "title");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The media-scanner broadcast with the file URI asks the system to index the
                    // new file so it appears in galleries.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    // Only save-only calls show a toast here; share calls go on to the share
                    // intent.
                    if (intentType==3){
                        Toast.makeText(context, "Image Saved to "+context.getString(R.string.appNameEnglish), Toast.LENGTH_SHORT).show();
                    }
                    Log.i("TextNS", "img saved");
                } catch (FileNotFoundException e) {
                    Log.i("TextNS", "img error");
                    return false;
                } catch (IOException e) {
                    Log.i("TextNS", "img error");
                    return false;
                }
            }

            // Save-only calls stop after writing, and types 1 and 2 continue to sharing. If the
            // bitmap was null, nothing was written and file is still null at this point.
            if (intentType==3){
                return true;
            }

            try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // The read grant lets the receiving app open the content URI produced by the
                    // FileProvider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus a fixed suffix and has to match a
                    // FileProvider declared for the app. getUriForFile throws when the file lies
                    // outside that provider's configured paths.
                    Uri uri =FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".com.ValneNor.tujanena.bod.GenericFileProvider", file);
                    // Every share carries a newline followed by the appShortLink string as text
                    // alongside the image.
                    intent.putExtra(Intent.EXTRA_TEXT, "\n" + context.getString(R.string.appShortLink));
                    // Type 1 restricts the intent to the WhatsApp package but still wraps it in a
                    // chooser, while type 2 leaves the target open. Any other type sends nothing
                    // and still returns true.
                    if (intentType==1) {
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
                    }
                    if (intentType==2) {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
                    }
                } catch (Exception e) {
                    // Any failure while building or launching the share, such as no matching
                    // activity, shows this toast, prints the error and returns true.
                    Toast.makeText(context, "Image Downloading...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return true;
            }
        } catch (Exception e) {
            // Errors outside the file write, including the drawable cast and canonical-path
            // lookups, are printed, and the method falls through to return true.
            e.printStackTrace();

        }
        // true covers success, a deferred request and every swallowed error; false comes only from
        // the path check or a failed write.
        return true;
    }

    /**
     * Called by ImageFeedPermissionDenied. It is empty, so after a denial the image is simply not
     * saved.
     */
    public final void onStorageDenied() {}

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator added to the base stops a sibling with the same prefix from passing: base
     * /sdcard/App becomes /sdcard/App/, which /sdcard/AppX/a.jpg does not start with. A file
     * directly inside the base passes, but the base itself does not.
     */
    private static boolean isWithinDirectory(File base, File candidate) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return candidate.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCount++;
        ImageViewHolder imageViewHolder=(ImageViewHolder)holder;
        FeedItem item = items.get(position);
        try {
            // Covers a loader that was still null when the adapter was constructed.
            if (imageLoader==null)
            {
                imageLoader = ApplicationContext.instance.getImageLoader();
            }
           // An item counts as having an image only when its URL is non-null and non-empty; the
           // click handlers use the same test to choose between image and text actions.
           if (item.image != null && item.image != "" && !item.image.isEmpty() && !(item.image.equalsIgnoreCase(""))) {
               imageViewHolder.saveButton.setVisibility(View.VISIBLE);
               imageViewHolder.image.setImageUrl(item.image,imageLoader);
               imageViewHolder.image.setVisibility(View.VISIBLE);
                // With an image, the copy button appears only for captions longer than 50
                // characters: a 50-character status hides it and a 51-character one shows it.
                if (item.status.length()<=50){
                    imageViewHolder.copyButton.setVisibility(View.GONE);
                }else{
                    imageViewHolder.copyButton.setVisibility(View.VISIBLE);
                }
            }else{
                imageViewHolder.image.setVisibility(View.GONE);
                imageViewHolder.saveButton.setVisibility(View.GONE);
                imageViewHolder.copyButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty feed instead of throwing.
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_layout_card, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(v);
        // The grey placeholder stays until the image loader fills the view.
        holder.image.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.grey_lighten_30)));
        // Listeners are attached once per holder. Each one reads its item through
        // getAdapterPosition when clicked, so a recycled holder acts on the item it currently
        // shows.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               String txt= items.get(holder.getAdapterPosition()).status;
                   try {
                       android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                       android.content.ClipData clip = android.content.ClipData.newPlainText("label",txt);
                       clipboard.setPrimaryClip(clip);
                       Toast.makeText(context,"Text copied",Toast.LENGTH_SHORT).show();
                   }catch (Exception e){
                       e.printStackTrace();
                   }
            }
        });

        // This button shares to WhatsApp: image items go through saveAndShare type 1, and
        // text-only items send their status straight to the WhatsApp package.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem item=items.get(holder.getAdapterPosition());
                if (item.image != null && item.image != "" && !item.image.isEmpty() && !(item.image.equalsIgnoreCase(""))) {
                    saveAndShare(holder.image,item.name, 1);
                }else{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    String stext=item.status;
                    // Hash signs are stripped from the WhatsApp text: #happy day becomes happy
                    // day.
                    stext=stext.replace("#","");
                    intent.putExtra(Intent.EXTRA_TEXT,stext);
                    try {
                        // If WhatsApp is not installed, ActivityNotFoundException is caught and
                        // the click does nothing.
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {

                    }
                }
            }
        });

        // Image items are shared through saveAndShare type 2; text-only items go to a chooser with
        // the status unchanged, hash signs kept.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem item=items.get(holder.getAdapterPosition());
                if (item.image != null && item.image != "" && !item.image.isEmpty() && !(item.image.equalsIgnoreCase(""))) {
                    saveAndShare(holder.image,item.name, 2);
                }else{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String stext=item.status;
                    intent.putExtra(Intent.EXTRA_TEXT,stext);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.appNameEnglish)));
                }
            }
        });
        // Acts only for items with an image; onBindViewHolder hides this button for the rest.
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem item=items.get(holder.getAdapterPosition());
                if (item.image != null && item.image != "" && !item.image.isEmpty() && !(item.image.equalsIgnoreCase(""))) {
                    saveAndShare(holder.image, item.name, 3);
                }
            }
        });
        return holder;
    }

    /**
     * Holds the four action buttons and the feed image, found by id in img_layout_card. The like
     * and share buttons both drive sharing paths.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView likeButton;
        public ImageView saveButton;

        public ImageView copyButton;
        public ImageView shareButton;
        public FeedImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            saveButton =  itemView.findViewById(R.id.save);
            copyButton = itemView.findViewById(R.id.copy);
            likeButton =  itemView.findViewById(R.id.like);
            shareButton = itemView.findViewById(R.id.share);
            image =  itemView.findViewById(R.id.feedImage);
        }
    }
}
