package com.pelvafen.comment.other;

import java.util.ArrayList;

/**
 * Picture selection shared by the picker, the preview and the screens that upload the pictures.
 */
public class NativeImageLoader {

    /**
     * Paths of the selected pictures, in the order they were chosen.
     */
    public static ArrayList<String> mSelectList = new ArrayList<String>();

    /**
     * Most pictures the selection may hold.
     */
    public static int allPicNum = 9;

    public static int getSelectSize() {
        return mSelectList.size();
    }
}
