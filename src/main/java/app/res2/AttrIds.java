/*
 * Holds two integer attribute arrays and fixed positions into them.
 */
package app.res2;

/**
 * Attribute arrays and the indices into them.
 */
public abstract class AttrIds
{

    public static final int
        indexFirst,
        indexSecond,
        indexThird,
        indexFirstAlt,
        indexSecondAlt;

    public static final int[]
        attrsThree,
        attrsTwo;

    static
    {
        indexFirst = 0;
        indexSecond = 1;
        indexThird = 2;
        // The Alt indices point into attrsTwo, which lacks the middle entry of attrsThree, so the
        // third value sits at index 1 there rather than 2.
        indexFirstAlt = 0;
        indexSecondAlt = 1;
        attrsThree = new int[]{16842755, 16842960, 16842961};
        attrsTwo = new int[]{16842755, 16842961};
    }

}
