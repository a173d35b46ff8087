package d.b.a.a;

/** Small call sequences that the screens share. */
public class a {
}
