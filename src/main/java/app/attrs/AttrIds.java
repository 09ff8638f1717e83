/*
 * Holds eleven fixed int arrays of attribute ids. Each array is filled once in the static
 * initializer and read through its public field. Every array is in ascending order, and several
 * overlap. buttonAttrs and buttonCompatAttrs have identical contents but are separate array
 * objects. pillBaseAttrs is pillAttrs without its last id, and colorAttrs holds only that last id.
 * Every id in ringAttrs also appears in buttonAttrs.
 */
package app.attrs;

public abstract class AttrIds {
    public static final int[] ringAttrs;
    public static final int[] compoundAttrs;
    public static final int[] colorAttrs;
    public static final int[] pillAttrs;
    public static final int[] pillBaseAttrs;
    public static final int[] viewAttrs;
    public static final int[] textAttrs;
    public static final int[] linearAttrs;
    public static final int[] scrollAttrs;
    public static final int[] buttonAttrs;
    public static final int[] buttonCompatAttrs;

    static {
        // Positions within each array follow the order written here, so inserting or reordering an
        // id shifts the index of every later entry in that array.
        int[] temp0 = {16843247, 16843248, 16843249, 2130968698, 2130968889, 2130968890};
        ringAttrs = temp0;

        int[] temp1 = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968691, 2130968692,
                2130968693, 2130968697, 2130968807, 2130968825};
        compoundAttrs = temp1;

        int[] temp2 = {2130968942};
        colorAttrs = temp2;

        int[] temp3 = {16842930, 16843256, 2130968725, 2130968726, 2130968942};
        pillAttrs = temp3;

        int[] temp4 = {16842930, 16843256, 2130968725, 2130968726};
        pillBaseAttrs = temp4;

        int[] temp5 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
                16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968619, 2130968621,
                2130968688, 2130968689, 2130968723, 2130968724, 2130968748, 2130968755, 2130968756, 2130968765, 2130968767,
                2130968771, 2130968810, 2130968820, 2130968856, 2130968860, 2130968867, 2130968888, 2130968922, 2130968945};
        viewAttrs = temp5;

        int[] temp6 = {16843239, 2130968763, 2130968811};
        textAttrs = temp6;

        int[] temp7 = {16843039, 16843040, 2130968798, 2130968799};
        linearAttrs = temp7;

        int[] temp8 = {16842994, 16843062, 2130968614, 2130968802, 2130968853, 2130968863, 2130968941};
        scrollAttrs = temp8;

        // Its first three ids and its sixth to eighth ids are the six ids of ringAttrs, in the
        // same order, with four more added.
        int[] temp9 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968698, 2130968889, 2130968890,
                2130968898, 2130968899};
        buttonAttrs = temp9;

        int[] temp10 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968698, 2130968889, 2130968890,
                2130968898, 2130968899};
        buttonCompatAttrs = temp10;
    }
}
