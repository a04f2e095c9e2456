/*
 * Shows feed items as cards from img_layout_card and maps the card buttons to clipboard, share and
 * save actions. An item with a non-empty image URL shows its image and save button; a text-only
 * item hides both and always shows copy. Listeners are created once per holder and resolve their
 * item from the holder position at click time. Image actions funnel into saveAndShare, which
 * obtains storage permission and writes the shown bitmap as a JPEG into an app-named folder. It
 * then notifies the media scanner and, except for save-only calls, shares the file through a
 * FileProvider URI. A request awaiting the user waits in MainActivity.secondPermission.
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
 * Every holder this adapter creates is an ImageViewHolderV2, which onBindViewHolder relies on when
 * it casts.
 */
public class ImageFeedAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Needed for strings, colors, the clipboard, toasts and starting activities. saveAndShare
     * casts it to a.a.k.l outside its try block, so a context of another type throws out of that
     * call.
     */
    public final Context context;
    /**
     * Read by position on every bind and click; a null list gives an item count of zero.
     */
    public List<FeedItem> items;
    public int bindCount=1;
    /**
     * Fetched from ApplicationContext.instance when the adapter is built, and again during binding
     * while it is null.
     */
    public ImageLoader imageLoader;

    public ImageFeedAdapterV2(Context context, List<FeedItem> items) {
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
          // Set before start(2) so that an answer available at once reaches these callbacks; a
          // pending request gets a different onGranted below.
          request.onGranted= new ImageFeedAdapterV2PermissionGranted(ImageFeedAdapterV2.this);
          request.onDenied = new ImageFeedAdapterV2PermissionDenied(ImageFeedAdapterV2.this);
             request.start(2);
        // A requestCode other than -1 means the answer is still to come, so the method returns
        // true without writing anything.
        if (request.requestCode != -1) {
            // The retry keeps the captured view, title and type, rereading the bitmap from that
            // view when the grant arrives.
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

             // The cast assumes a BitmapDrawable. A ColorDrawable such as the grey placeholder
             // throws here, and the outer catch prints it and returns true with no file written.
             Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();
             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             if (bitmap != null) {
                // Encodes at quality 100, the JPEG maximum, into an in-memory buffer before any
                // file is opened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                 // The folder name comes from the appNameEnglish string. When it is missing under
                 // the external storage root, the literal /sdcard path with that name is used and
                 // created with mkdirs; the first path is never created.
                 File dir = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.appNameEnglish));
                 if (!dir.exists()) {
                     dir = new File(
                             "/sdcard/" + context.getString(R.string.appNameEnglish) + "/");
                     dir.mkdirs();
                 }
                 String fileLocation=dir + "/";
                 // The title appears twice in the name: Rain becomes RainRain.jpg, so every save
                 // of one title reuses one file name.
                 String nameFile=title + title + ".jpg";
                 file=new File(new File(fileLocation), nameFile);
                 // A name that resolves outside the folder, for example from a title beginning
                 // with ../, is refused and false is returned before anything is written.
                 if (!isWithinDirectory(dir, file)) {
                     Log.i("TextNS", "img error");
                     return false;
                 }

                 // An earlier file with the same name is removed first, so a repeated save
                 // replaces it.
                 if (file.exists()) {
                     file.delete();
                 }
                // The stream is closed by try-with-resources even if the write throws; either
                // catch logs the error and returns false.
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                    fo.close();
                    // The MediaStore row gets only a fixed TITLE and the JPEG MIME type.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "title");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The scan broadcast with the file URI asks the system to index the saved file
                    // so gallery apps list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    // The saved-to toast is shown only for save-only calls.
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

            // Type 3 ends here after a save. Types 1 and 2 go on to share, with file still null if
            // the bitmap was null.
            if (intentType==3){
                return true;
            }

            try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // Lets the target app read the content URI it receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Built from the package name and a fixed suffix, the authority must match a
                    // FileProvider declared for the app; the call throws for files outside that
                    // provider's paths.
                    Uri uri =FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".com.ValneNor.tujanena.bod.GenericFileProvider", file);
                    // The share text is a newline then the appShortLink string, sent with the
                    // image for both share types.
                    intent.putExtra(Intent.EXTRA_TEXT, "\n" + context.getString(R.string.appShortLink));
                    // Type 1 pins the WhatsApp package yet still goes through a chooser, type 2
                    // lets the user pick any app, and other types send nothing.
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
                    // Any failure while building or starting the share shows this toast and
                    // returns true, without printing the error.
                    Toast.makeText(context, "Image Downloading...", Toast.LENGTH_SHORT).show();
                    return true;
            }
        } catch (Exception e) {
            // Catches the drawable cast, canonical-path lookups and other errors outside the
            // write; they are printed and the method returns true.
            e.printStackTrace();

        }
        // Reached after a save or share, or after a swallowed error; false arises only from the
        // path check and write failures.
        return true;
    }

    /**
     * ImageFeedAdapterV2PermissionDenied calls this; its body is empty, so a denial only means
     * nothing is saved.
     */
    public final void onStorageDenied() {}

    /**
     * Resolves both paths canonically, removing .. and following links, before a prefix test. The
     * trailing separator keeps look-alike siblings out: /data/Feed/ is not a prefix of
     * /data/FeedOld/x.jpg. Files inside the base pass, and the base itself fails.
     */
    private static boolean isWithinDirectory(File base, File candidate) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return candidate.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCount++;
        ImageViewHolderV2 imageViewHolder=(ImageViewHolderV2)holder;
        FeedItem item = items.get(position);
        try {
            // Picks up the shared loader if it was unavailable at construction.
            if (imageLoader==null)
            {
                imageLoader = ApplicationContext.instance.getImageLoader();
            }
           // An image counts only when its URL is non-null and non-empty; each click handler
           // repeats this test to pick image or text behaviour.
           if (item.image != null && item.image != "" && !item.image.isEmpty() && !(item.image.equalsIgnoreCase(""))) {
               imageViewHolder.saveButton.setVisibility(View.VISIBLE);
               imageViewHolder.image.setImageUrl(item.image,imageLoader);
               imageViewHolder.image.setVisibility(View.VISIBLE);
                // For image items, copy shows only when the status exceeds 50 characters, so 50
                // hides it and 51 shows it.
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
            // Errors such as a null status are printed, and the holder keeps the visibility its
            // previous bind left.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so the RecyclerView shows nothing instead of failing.
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_layout_card, parent, false);
        final ImageViewHolderV2 holder = new ImageViewHolderV2(v);
        // Grey placeholder until the loader sets the real image.
        holder.image.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.grey_lighten_30)));
        // Each listener is created once per holder and fetches its item via getAdapterPosition on
        // click, keeping recycled holders tied to their current item.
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

        // Image items go to saveAndShare type 1; text-only items send their status directly to the
        // WhatsApp package without a chooser.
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
                    // Removes every hash sign before sending: #sun and #sea becomes sun and sea.
                    stext=stext.replace("#","");
                    intent.putExtra(Intent.EXTRA_TEXT,stext);
                    try {
                        // A missing WhatsApp raises ActivityNotFoundException, which is caught, so
                        // the tap has no effect.
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {

                    }
                }
            }
        });

        // Image items use saveAndShare type 2; text-only items open a chooser titled by
        // appNameEnglish with the status sent unchanged.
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
        // Saves only items with an image; the button is already hidden for text-only items.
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
     * Looks up the like, save, copy and share buttons and the feed image by id once per inflated
     * card.
     */
    public class ImageViewHolderV2 extends RecyclerView.ViewHolder {
        public ImageView likeButton;
        public ImageView saveButton;

        public ImageView copyButton;
        public ImageView shareButton;
        public FeedImageView image;

        public ImageViewHolderV2(View itemView) {
            super(itemView);
            saveButton =  itemView.findViewById(R.id.save);
            copyButton = itemView.findViewById(R.id.copy);
            likeButton =  itemView.findViewById(R.id.like);
            shareButton = itemView.findViewById(R.id.share);
            image =  itemView.findViewById(R.id.feedImage);
        }
    }
}
