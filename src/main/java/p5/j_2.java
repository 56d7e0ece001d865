/*
 * Joins the b_2 and c interfaces and adds setValue, which takes a T.
 */
package p5;

public interface j_2<T> extends b_2, c {
    void setValue(T value);
}
