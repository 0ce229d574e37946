/*
 * Maps a file type to the drawable resource used as its icon, and decides from a path's extension
 * whether it is an image the app treats as compressible. Both methods lower-case their input
 * first, so extensions match regardless of case.
 */
package net.telvonix.mobileZhhx.util;

import net.telvonix.mobileZhhx.R;

public class FileExtUtil {


    /**
     * Accepts either a bare extension or a full name or path ending in it: "Report.PDF" becomes
     * "report.pdf" and matches ".pdf". The first branch that matches wins. A null type throws
     * NullPointerException at toLowerCase.
     */
    public static int getExtIcon(String type) {
        type = type.toLowerCase();

        if (type.equals("xls") || type.endsWith(".xls")) {
            return R.drawable.icon_excel;
        } else if (type.equals("jpg") || type.endsWith(".jpg")) {
            return R.drawable.icon_jpg;
        } else if (type.equals("pdf") || type.endsWith(".pdf")) {
            return R.drawable.icon_pdf;
        } else if (type.equals("png") || type.endsWith(".png")) {
            return R.drawable.icon_png;
        } else if (type.equals("ppt") || type.endsWith(".ppt")) {
            return R.drawable.icon_ppt;
        } else if (type.equals("pptx") || type.endsWith(".pptx")) {
            return R.drawable.icon_pptx;
        } else if (type.equals("rar") || type.endsWith(".rar")) {
            return R.drawable.icon_rar;
        } else if (type.equals("vsd") || type.endsWith(".vsd")) {
            return R.drawable.icon_vsd;
        } else if (type.equals("doc") || type.endsWith(".doc")) {
            return R.drawable.icon_doc;
        } else if (type.equals("zip") || type.endsWith(".zip")) {
            return R.drawable.icon_zip;
        } else if (type.equals("avi") || type.endsWith(".avi")) {
            return R.drawable.icon_avi;
        } else if (type.equals("bmp") || type.endsWith(".bmp")) {
            return R.drawable.icon_bmp;
        } else if (type.equals("gif") || type.endsWith(".gif")) {
            return R.drawable.icon_gif;
        } else if (type.equals("mp4") || type.endsWith(".mp4")) {
            return R.drawable.icon_mp4;
        } else if (type.equals("mpg") || type.endsWith(".mpg")) {
            return R.drawable.icon_mpg;
        } else if (type.equals("txt") || type.endsWith(".txt")) {
            return R.drawable.icon_txt;
        } else if (type.equals("wav") || type.endsWith(".wav")) {
            return R.drawable.icon_wav;
        } else if (type.equals("wmv") || type.endsWith(".wmv")) {
            return R.drawable.icon_wmv;
        } else if (type.equals("mp3") || type.endsWith(".mp3")) {
            return R.drawable.icon_mp3;
        }
        // Anything unmatched falls through to here, including "", "docx" and "xlsx", since those
        // neither equal nor end with the listed extensions.
        return R.drawable.icon_default_ext;
    }

    public static boolean isCanCompressPhotoFile(String path) {
        // With no dot, lastIndexOf returns -1 and the whole path is used as the type. For example,
        // "a/b.JPG" yields "jpg" and returns true, while "b.jpeg" returns false.
        String type = path.substring(path.lastIndexOf(".") + 1);
        type = type.toLowerCase();
        if (type.equals("jpg") || type.equals("png") || type.equals("png") || type.equals("bmp")) {
            return true;
        }
        return false;
    }
}
