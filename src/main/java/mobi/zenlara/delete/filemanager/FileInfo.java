/*
 * Builds a fixed description of one file or directory when it is constructed. It stores the name,
 * then picks a Type from the extension or from whether the folder has entries, formats the
 * last-modified time through TimeUtils, and stores either a size with a unit or, for anything that
 * is not a regular file, an entry count. The getters only return these stored values, so later
 * changes on disk are not seen. A null argument leaves every field null.
 */
package mobi.zenlara.delete.filemanager;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import mobi.zenlara.delete.util.TimeUtils;

public class FileInfo {
    private String filePermissions;
    /**
     * Holds a size with a unit and a trailing space for regular files, such as "1.50 KB ". For
     * anything else it holds the number of entries as text.
     */
    private String fileSize;
    private Type fileType;
    private String fileName;

    /**
     * Null only when a constructor was given null, because initData is then skipped.
     */
    private File mFile;

    private String fileTime;
    /**
     * Binary units: KB, MB and GB are powers of 1024. GB is 1073741824, which still fits in an
     * int.
     */
    private final int KB = 1024;
    private final int MB = 1024*1024;
    private final int GB = 1024*1024*1024;


    public FileInfo(File file){
        // Returning before initData leaves every field null, so each getter then returns null.
        if (file==null) return;
        mFile = file;

        initData();
    }


    public FileInfo(String filePath){
        if (filePath==null) return;
        mFile = new File(filePath);

        initData();
    }


    private void initData() {
        // The name must be set first because setFileType reads fileName to find the extension.
        fileName = mFile.getName();
        setFileType();
        setFileTime();
        setFileSize();
    }

    @SuppressLint("DefaultLocale")
    private void setFilePermissions() {
        String cmd ="";
        try{

            cmd += "ls -l "+mFile.getCanonicalPath();

            Process proc = Runtime.getRuntime().exec(cmd);
            Log.d("lsc",mFile.getCanonicalPath());
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            if (in.read() != -1) {
                String stat = in.readLine();
                this.filePermissions = stat.substring(0, 8);
                System.out.println(filePermissions);

            }
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("DefaultLocale")
    private void setFileSize(){
        if(mFile!=null&&mFile.isFile()) {
            // The length is held as a double so the unit division keeps its fraction. For example,
            // 1536 bytes is at least KB but below MB, and 1536 / 1024 gives "1.50 KB ".
            double size = mFile.length();
            if (size>=GB) {
                fileSize = String.format("%.2f GB ", size / GB);
            } else if (size<GB&&size>=MB) {
                fileSize = String.format("%.2f MB ", size / MB);
            } else if (size<MB&&size>=KB) {
                fileSize = String.format("%.2f KB ", size / KB);
            } else if (size<KB&&size>=0) {
                fileSize = String.format("%.2f B ", size);
            }
        }else {
            // This branch covers directories and paths that do not exist. list() is null for
            // non-directories and unreadable folders, which gives "0". A folder with 3 entries
            // gives "3".
            fileSize = String.valueOf(mFile.list()!=null?mFile.list().length:0);
        }

    }

    private void setFileTime(){
        // lastModified() returns 0 for a missing file, and that 0 is still formatted as a time.
        fileTime = TimeUtils.getTime(mFile.lastModified());

    }

    private void setFileType(){

            if(mFile!=null&&mFile.isFile()){
                // With no dot, lastIndexOf gives -1, so the index becomes 0 and the whole name is
                // compared. "archive.tar.gz" yields "gz", which maps to ZIP, and "file." yields an
                // empty string, which falls through to DEFAULT.
                int typeIndex =  fileName.lastIndexOf(".")+1;
                String strType = fileName.substring(typeIndex, fileName.length());
                // All comparisons ignore case, so "photo.JPG" is classed as IMAGE.
                if (strType.equalsIgnoreCase("txt") || strType.equalsIgnoreCase("text")) {
                    fileType = Type.TEXT;
                } else if (strType.equalsIgnoreCase("html") || strType.equalsIgnoreCase("htm") ||strType.equalsIgnoreCase("php")) {//支持php  其实是html
                    fileType = Type.HTML;
                } else if (strType.equalsIgnoreCase("xml")) {
                    fileType = Type.XML;
                } else if (strType.equalsIgnoreCase("pdf")) {
                    fileType = Type.PDF;
                } else if (strType.equalsIgnoreCase("doc") || strType.equalsIgnoreCase("docx")) {
                    fileType = Type.WORD;
                } else if (strType.equalsIgnoreCase("xls") || strType.equalsIgnoreCase("xlsx")) {
                    fileType = Type.EXCEL;
                } else if (strType.equalsIgnoreCase("ppt") || strType.equalsIgnoreCase("pptx")) {
                    fileType = Type.PPT;

                } else if (strType.equalsIgnoreCase("jpg") || strType.equalsIgnoreCase("jpeg")
                        || strType.equalsIgnoreCase("png") || strType.equalsIgnoreCase("gif")
                        || strType.equalsIgnoreCase("raw") || strType.equalsIgnoreCase("psd") || strType.equalsIgnoreCase
                        ("tiff") ) {
                    fileType = Type.IMAGE;
                } else if (strType.equalsIgnoreCase("mp3") || strType.equalsIgnoreCase("wma")  || strType.equalsIgnoreCase
                        ("3ga") || strType.equalsIgnoreCase("m4a") || strType.equalsIgnoreCase("caf") ||strType
                        .equalsIgnoreCase("ogg") ||strType.equalsIgnoreCase("m4p") ||strType.equalsIgnoreCase("aac") ||strType
                        .equalsIgnoreCase("wav") ||strType.equalsIgnoreCase("amr") ) {
                    fileType = Type.MUSIC;
                } else if (strType.equalsIgnoreCase("mp4") || strType.equalsIgnoreCase("mkv") || strType.equalsIgnoreCase
                        ("avi") ||strType.equalsIgnoreCase("wmv") ||strType.equalsIgnoreCase("3gp") ||strType
                        .equalsIgnoreCase("mpg") ||strType.equalsIgnoreCase("flv") ||strType.equalsIgnoreCase("mov") ||strType
                        .equalsIgnoreCase("m4v") ) {
                    fileType = Type.VIDEO;
                } else if (strType.equalsIgnoreCase("conf") || strType.equalsIgnoreCase("prop")) {
                    fileType = Type.CONFIG;
                }else if (strType.equalsIgnoreCase("apk")){
                    fileType = Type.APK;
                }else if (strType.equalsIgnoreCase("jar")){
                    fileType = Type.JAR;
                }else if (strType.equalsIgnoreCase("zip") || strType.equalsIgnoreCase("gzip") || strType.equalsIgnoreCase
                        ("bzip2") ||strType.equalsIgnoreCase("7z") ||strType.equalsIgnoreCase("ar") ||strType
                        .equalsIgnoreCase("gz") ){
                    fileType = Type.ZIP;
                }else if (strType.equalsIgnoreCase("tar")){
                    fileType = Type.TAR;
                }
                else {
                    fileType = Type.DEFAULT;
                }
            }else if(mFile!=null&&mFile.isDirectory()){
                String[] names = mFile.list();
                // A folder is FOLDER when it is unreadable, unlistable or empty, and FOLDER_FULL
                // when it has at least one entry.
                if (!mFile.canRead() || names == null || names.length <= 0) {
                    fileType = Type.FOLDER;
                } else {
                    fileType = Type.FOLDER_FULL;
                }
            }else {
                // Reached for paths that are neither a file nor a directory, such as ones that do
                // not exist.
                fileType = Type.DEFAULT;
            }

    }

    public enum Type {
        FOLDER, FOLDER_FULL, DEFAULT, TEXT, HTML, XML, PDF, WORD, EXCEL, PPT, IMAGE, MUSIC, VIDEO, CONFIG,APK,JAR,ZIP,TAR
    }

    public String  getFileName(){
        return fileName;
    }


    public String getFileSize(){
        return fileSize;
    }

    public String getFileTime(){
        return fileTime;
    }

    public FileInfo.Type getFileType() {
        return fileType;
    }
}
