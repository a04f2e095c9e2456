package a.j.a;

// Stand-in for a fragment back stack entry; only named as the back stack's element type.
public class a_2 {
}
