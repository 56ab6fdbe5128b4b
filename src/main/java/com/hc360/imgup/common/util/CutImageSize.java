/*
 * Clips a crop box to the bounds of an image of imageWidth by imageHeight; the box is given by its
 * offset (cutLeft, cutTop) and its size (dropWidth, dropHeight). getCutImageSize first picks one
 * of four branches by comparing the image and box sizes on each axis, then a block for the signs
 * of the two offsets. A negative offset is reset to 0 and the size shrinks by the overhang, and a
 * box running past the right or bottom edge is trimmed to end at that edge. The four adjusted
 * values are returned in a CutImageSizeObject, and the shared instance holds no state.
 */
package com.hc360.imgup.common.util;

import com.hc360.imgup.bo.CutImageSizeObject;

/** 
 * <p>
 * 参数说明: int cutLeft, int cutTop，剪切时候产生的在X轴、Y轴的偏移量
 * int dropWidth, int dropHeight, 在这个背景之下进行剪切，虚线矩形的高、宽
 * int imageWidth, int imageHeight，我们要操作的图片的长、宽
 * </p>
 */
public class CutImageSize {
    private static final CutImageSize cutHelper = new CutImageSize();

    /**
     * getCutImageSize is static, so this instance is not needed to call it.
     */
    public static CutImageSize getInstantce() {
        return cutHelper;
    }

    /** 
     * <p>
     * 剪切图片：根据宽、高参数即可算出
     * </p>
     * 
     * @param cutLeft       X轴偏移量
     * @param cutTop        Y轴偏移量
     * @param dropWidth     操作图片的宽
     * @param dropHeight    操作图片的高
     * @param imageWidth    在以(cutLeft,cutTop)为交点的长方形内，要操作图片的宽
     * @param imageHeight   在以(cutLeft,cutTop)为交点的长方形内，要操作图片的高
     * 
     * @return  CutImageSizeObject 
     */
    public static CutImageSizeObject getCutImageSize(int cutLeft, int cutTop, int dropWidth, int dropHeight,
                                                     int imageWidth, int imageHeight) {
        CutImageSizeObject bo = new CutImageSizeObject();

        // Branch for an image larger than the box on both axes. Within a branch the sign blocks
        // run in order on the updated values, so a block that resets an offset to 0 keeps later
        // blocks for that sign from matching. An offset of exactly 0 matches none of this branch's
        // four blocks and passes through unchanged.
        if ((imageWidth > dropWidth) && (imageHeight > dropHeight)) {

            if ((cutLeft < 0) &&        // 1 
                    (cutTop > 0)) {
                if ((cutTop + dropHeight) > imageHeight) {      // 1 -- 11
                    int cutBottom = (cutTop + dropHeight) - imageHeight;

                    // cutLeft is reset to 0 here, as in case 12. E.g. image 800x600, box 400x300
                    // at (-50, 350) returns cutLeft 0, cutTop 350, size 350x250.
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    dropHeight = dropHeight - cutBottom;
                    cutLeft    = 0;
                } else {                                        // 1 -- 12
                    dropWidth = dropWidth - Math.abs(cutLeft);
                    cutLeft   = 0;
                }
            }

            // E.g. image 800x600, box 400x300 at (-30, -20) becomes 370x280 at (0, 0).
            if ((cutLeft < 0) &&        // 1 
                    (cutTop < 0)) {
                dropWidth  = dropWidth - Math.abs(cutLeft);     // 1 -- 2
                dropHeight = dropHeight - Math.abs(cutTop);
                cutLeft    = 0;
                cutTop     = 0;
            }

            if ((cutLeft > 0) &&        // 1 
                    (cutTop > 0)) {
                // E.g. image 800x600, box 400x300 at (500, 100): cutRight is 100, so the width
                // becomes 300 and the box ends at x 800.
                if (((cutLeft + dropWidth) > imageWidth) && ((cutTop + dropHeight) < imageHeight)) {    // 2 -- 21
                    int cutRight = (cutLeft + dropWidth) - imageWidth;

                    dropWidth = dropWidth - cutRight;
                }

                // E.g. at (500, 400) both edges overhang: width 400 - 100 = 300, height 300 - 100
                // = 200. The check below then sees 400 + 200 - 600 = 0 and leaves the height
                // alone.
                if (((cutLeft + dropWidth) > imageWidth) && ((cutTop + dropHeight) > imageHeight)) {    // 2 -- 22
                    int cutRight  = (cutLeft + dropWidth) - imageWidth;

                    dropWidth = dropWidth - cutRight;

                    int cutBottom = (cutTop + dropHeight) - imageHeight;

                    dropHeight = dropHeight - cutBottom;
                }

                // Trims the bottom when only the bottom overhangs and the right edge stays
                // strictly inside. E.g. at (100, 400), 400 + 300 - 600 = 100 and 800 - 100 - 400 =
                // 300 > 0, so the height becomes 200.
                if ((Math.abs(cutTop) + dropHeight - imageHeight) > 0) {   // 2 -- 23
                    if (((imageWidth - Math.abs(cutLeft) - dropWidth) > 0)) {
                        int cutBotton = (Math.abs(cutTop) + dropHeight) - imageHeight;

                        dropHeight = dropHeight - cutBotton;
                    }
                }
            }

            if ((cutLeft > 0) &&        // 1 
                    (cutTop < 0)) {
                // E.g. at (500, -50): height 300 - 50 = 250, width 400 - (500 + 400 - 800) = 300,
                // and the box moves to y 0.
                if ((cutLeft + dropWidth) > imageWidth) {                                               // 2 -- 31
                    dropHeight = dropHeight - Math.abs(cutTop);
                    dropWidth  = dropWidth - (cutLeft + dropWidth - imageWidth);
                    cutTop     = 0;
                } else {                                                                                // 2 -- 32
                    dropHeight = dropHeight - Math.abs(cutTop);
                    cutTop     = 0;
                }
            }
        } else if ((imageWidth < dropWidth) && (imageHeight >= dropHeight)) {
            // Branch for an image narrower than the box but at least as tall. E.g. image 300x600,
            // box 400x300 at (-150, 100): 150 + 300 > 400 and 100 + 300 < 600, so case 13 gives
            // width 250 at x 0.
            if ((cutLeft < 0) &&        // 1 
                    (cutTop > 0)) {
                if (((Math.abs(cutLeft) + imageWidth) > dropWidth) && ((cutTop + dropHeight) < imageHeight)) {   // 1 -- 13
                    dropWidth = dropWidth - Math.abs(cutLeft);
                    cutLeft   = 0;
                }

                if (((Math.abs(cutLeft) + imageWidth) > dropWidth) && ((cutTop + dropHeight) > imageHeight)) {   // 1 -- 14
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    dropHeight = imageHeight - cutTop;
                    cutLeft    = 0;
                }

                // E.g. at (-50, 400) with the same sizes, 50 + 300 < 400, so the width becomes the
                // image's 300. The bottom overhang of 700 - 600 = 100 leaves height 200.
                if (((Math.abs(cutLeft) + imageWidth) < dropWidth) && ((cutTop + dropHeight) > imageHeight)) {   // 1 -- 15
                    dropWidth = imageWidth;

                    int cutButton = (cutTop + dropHeight) - imageHeight;

                    dropHeight = dropHeight - cutButton;
                    cutLeft    = 0;
                }

                if (((Math.abs(cutLeft) + imageWidth) < dropWidth) && ((cutTop + dropHeight) < imageHeight)) {   // 1 -- 16
                    dropWidth = imageWidth;
                    cutLeft   = 0;
                }
            }

            if ((cutLeft < 0) &&        // 1 
                    (cutTop < 0)) {
                if ((Math.abs(cutLeft) + imageWidth) < dropWidth) {                                    // 2 -- 33
                    dropWidth  = imageWidth;
                    dropHeight = dropHeight - Math.abs(cutTop);
                    cutLeft    = 0;
                    cutTop     = 0;
                }

                if ((Math.abs(cutLeft) + imageWidth) > dropWidth) {                            // 2 -- 34
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    dropHeight = dropHeight - Math.abs(cutTop);
                    cutLeft    = 0;
                    cutTop     = 0;
                }
            }

            if ((cutLeft > 0) &&        // 1 
                    (cutTop > 0)) {
                if (((cutLeft + dropWidth) > imageWidth) && ((cutTop + dropHeight) > imageHeight)) {     // 2 -- 35
                    int cutRight  = (Math.abs(cutLeft) + dropWidth) - imageWidth;
                    int cutButton = (Math.abs(cutTop) + dropHeight) - imageHeight;

                    dropWidth  = dropWidth - cutRight;
                    dropHeight = dropHeight - cutButton;
                }

                if (((cutLeft + dropWidth) > imageWidth) && ((cutTop + dropHeight) < imageHeight)) {     // 2 -- 36
                    int cutRight = (Math.abs(cutLeft) + dropWidth) - imageWidth;

                    dropWidth = dropWidth - cutRight;
                }
            }

            // Both sub-cases of the block above reset the offsets to 0, so this block only sees
            // negative offsets when |cutLeft| + imageWidth equals dropWidth; it then takes case
            // 38.
            if ((cutLeft < 0) &&        // 1 
                    (cutTop < 0)) {
                if ((Math.abs(cutLeft) + imageWidth) < dropWidth) {
                    int cutRight = (dropWidth - imageWidth - Math.abs(cutLeft));    // 2 -- 37

                    dropWidth = ((dropWidth) - Math.abs(cutLeft)) - cutRight;
                    cutLeft   = 0;
                    cutTop    = 0;
                } else {
                    dropWidth = dropWidth - Math.abs(cutLeft);  // 2 -- 38

                    cutLeft = 0;
                    cutTop  = 0;
                }
            }

            if ((cutLeft > 0) &&        // 1 
                    (cutTop < 0)) {
                // The width runs from cutLeft to the image's right edge: with image width 300 and
                // cutLeft 100 it becomes 200.
                dropWidth  = imageWidth - Math.abs(cutLeft);
                dropHeight = dropHeight - Math.abs(cutTop);
                cutTop     = 0;
            }
        } else if ((imageWidth >= dropWidth) && (imageHeight <= dropHeight)) {
            if ((cutLeft >= 0) &&       // 1 
                    (cutTop > 0)) {
                if ((Math.abs(cutLeft) + dropWidth) < imageWidth) {     // 1 -- 17
                    // The box is at least as tall as the image and cutTop > 0, so this overhang is
                    // always positive. At (100, 50) it is 350 - 200 = 150, which leaves height
                    // 150.
                    int cutButton = (cutTop + dropHeight) - imageHeight;

                    dropHeight = dropHeight - cutButton;
                } else {                                                // 1 -- 18
                    int cutButton = (cutTop + dropHeight) - imageHeight;

                    dropHeight = dropHeight - cutButton;

                    int cutRight = (Math.abs(cutLeft) + dropWidth) - imageWidth;

                    dropWidth = dropWidth - cutRight;
                }
            }

            if ((cutLeft >= 0) &&       // 1 
                    (cutTop < 0)) {
                if ((Math.abs(cutTop) + imageHeight) < dropHeight) {
                    if ((Math.abs(cutLeft) + dropWidth) <= imageWidth) {        // 1 -- 19
                        dropWidth  = Math.min(dropWidth, imageWidth - Math.abs(cutLeft));
                        dropHeight = imageHeight;
                        cutTop     = 0;
                    }

                    if ((Math.abs(cutLeft) + dropWidth) > imageWidth) {         // 1 -- 110
                        // These two steps reduce to dropHeight = imageHeight. E.g. box 400x300 at
                        // (500, -50) on an 800x200 image gives cutBotton 50 and height 200, then
                        // width 400 - 100 = 300.
                        int cutBotton         = (dropHeight - Math.abs(cutTop)) - imageHeight;
                        int dropHeightOutHalf = (dropHeight - Math.abs(cutTop)) - cutBotton;

                        dropHeight     = dropHeightOutHalf;

                        int cutRight   = (Math.abs(cutLeft) + dropWidth) - imageWidth;
                        int dropWidthX = dropWidth - cutRight;

                        dropWidth = dropWidthX;
                        cutTop    = 0;
                    }
                }

                // This is a separate if, not an else, so it can also match after case 19 or 110
                // has set cutTop to 0. Subtracting |cutTop| = 0 then leaves the values as they
                // are.
                if ((Math.abs(cutTop) + imageHeight) >= dropHeight) {
                    if ((Math.abs(cutLeft) + dropWidth) < imageWidth) {         // 1 -- 111
                        dropHeight = dropHeight - Math.abs(cutTop);
                        cutTop     = 0;
                    }

                    if ((Math.abs(cutLeft) + dropWidth) > imageWidth) {         // 1 -- 112
                        dropHeight = dropHeight - Math.abs(cutTop);
                        dropWidth  = dropWidth - (Math.abs(cutLeft) + dropWidth - imageWidth);
                        cutTop     = 0;
                    }
                }
            }

            if ((cutLeft < 0) &&        // 1 
                    (cutTop < 0)) {
                // E.g. image 800x200, box 400x300 at (-50, -50): 300 - 50 - 200 = 50 > 0, so case
                // 113 gives 350x200 at (0, 0).
                if ((dropHeight - Math.abs(cutTop) - imageHeight) > 0) {    // 1 -- 113
                    dropHeight = imageHeight;
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    cutTop     = 0;
                    cutLeft    = 0;
                } else {                                                    // 1 -- 114
                    dropHeight = dropHeight - Math.abs(cutTop);
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    cutTop     = 0;
                    cutLeft    = 0;
                }
            }

            if ((cutLeft <= 0) && (cutTop > 0)) {
                dropWidth = dropWidth - Math.abs(cutLeft);          // 1 -- 115

                // When cutLeft is 0, the cutLeft >= 0 block above has already trimmed the bottom,
                // so cutBotton comes out 0 and only the width step has an effect.
                int cutBotton = ((Math.abs(cutTop) + dropHeight) - imageHeight);

                dropHeight = dropHeight - cutBotton;
                cutLeft    = 0;
            }
        } else if ((imageWidth < dropWidth) && (imageHeight < dropHeight)) {
            // Branch for an image smaller than the box on both axes, e.g. image 300x200 with box
            // 400x300. At (-50, -50) both differences are 50 > 0, so case 116 gives 300x200 at (0,
            // 0).
            if ((cutLeft < 0) &&        // 1 
                    (cutTop < 0)) {
                if (((dropWidth - Math.abs(cutLeft) - imageWidth) > 0)                   // 1 -- 116
                        && ((dropHeight - Math.abs(cutTop) - imageHeight) > 0)) {
                    dropWidth  = imageWidth;
                    dropHeight = imageHeight;
                    cutTop     = 0;
                    cutLeft    = 0;
                }

                if (((dropWidth - Math.abs(cutLeft) - imageWidth) < 0)                   // 1 -- 117
                        && ((dropHeight - Math.abs(cutTop) - imageHeight) > 0)) {
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    dropHeight = imageHeight;
                    cutTop     = 0;
                    cutLeft    = 0;
                }

                if (((dropWidth - Math.abs(cutLeft) - imageWidth) < 0)                   // 1 -- 118
                        && ((dropHeight - Math.abs(cutTop) - imageHeight) < 0)) {
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    dropHeight = dropHeight - Math.abs(cutTop);
                    cutTop     = 0;
                    cutLeft    = 0;
                }

                if (((dropWidth - Math.abs(cutLeft) - imageWidth) > 0)                   // 1 -- 119
                        && ((dropHeight - Math.abs(cutTop) - imageHeight) < 0)) {
                    int cutRight = (dropWidth - Math.abs(cutLeft) - imageWidth);

                    // cutRight equals the width overhang, so this works out to imageWidth.
                    dropWidth  = ((dropWidth - Math.abs(cutLeft)) - cutRight);
                    dropHeight = dropHeight - Math.abs(cutTop);
                    cutTop     = 0;
                    cutLeft    = 0;
                }
            }

            if ((cutLeft > 0) &&        // 1 
                    (cutTop > 0)) {
                // E.g. at (100, 50) on a 300x200 image the box shrinks to 200x150, ending at the
                // image's corner.
                dropWidth  = imageWidth - Math.abs(cutLeft);
                dropHeight = imageHeight - Math.abs(cutTop);
            }

            if ((cutLeft > 0) &&        // 1 
                    (cutTop < 0)) {
                // E.g. at (100, -150): 300 - 150 - 200 = -50, so case 121 gives 200x150 at y 0.
                if ((dropHeight - Math.abs(cutTop) - imageHeight) > 0) {    // 1 -- 120
                    dropWidth  = imageWidth - Math.abs(cutLeft);
                    dropHeight = imageHeight;
                    cutTop     = 0;
                } else {                                                    // 1 -- 121
                    dropWidth  = imageWidth - Math.abs(cutLeft);
                    dropHeight = dropHeight - Math.abs(cutTop);
                    cutTop     = 0;
                }
            }

            if ((cutLeft < 0) &&        // 1 
                    (cutTop > 0)) {
                // E.g. at (-50, 100): 400 - 50 - 300 = 50 > 0, so case 122 gives 300x100 at x 0.
                if ((dropWidth - Math.abs(cutLeft) - imageWidth) > 0) {     // 1 -- 122
                    dropWidth  = imageWidth;
                    dropHeight = imageHeight - Math.abs(cutTop);
                    cutLeft    = 0;
                } else {                                                    // 1 -- 123
                    dropWidth  = dropWidth - Math.abs(cutLeft);
                    dropHeight = imageHeight - Math.abs(cutTop);
                    cutLeft    = 0;
                }
            }
        }

        // The object carries the adjusted offset and size, not the raw inputs.
        bo.setCutLeft(cutLeft);
        bo.setCutTop(cutTop);
        bo.setDropHeight(dropHeight);
        bo.setDropWidth(dropWidth);

        return bo;
    }
}
