/*
 * Creates and deletes files and folders by path, returning int status codes instead of throwing.
 * Each two-argument overload joins its parts with "/" and delegates.
 */
package mobi.zenlara.delete.util;

import java.io.File;
import java.io.IOException;

public class FileUitls {




    public static int createFile(String filePath){
        int resultCode = 0;
        File mFile = new File(filePath);
        // Status codes: -1 means the path already exists, 1 means it was created, and 0 means
        // creation failed or threw IOException.
        if(mFile.exists()) return -1;

        try {
            if(mFile.createNewFile()) resultCode = 1;

        } catch (IOException e) {
            resultCode = 0;
            e.printStackTrace();
        }

        return resultCode;
    }

    public static int createFile(String file,String fileName){
        return createFile(file+"/"+fileName);
    }

    public static int createFolder(String floderPath){
        int resultCode = 0;
        File mFile = new File(floderPath);

        if(mFile.exists()) return -1;

        // mkdir creates only the last path level, so a missing parent gives 0.
        boolean isSuccess = mFile.mkdir();

        if(isSuccess) return 1;

        return resultCode;
    }

    public static int createFolder(String floder, String flodName){
        return createFolder(floder+"/"+flodName);
    }

    /**
     * Returns 0 when the path was removed and -1 otherwise.
     */
    public static int deleteFile(String filePath){
        int resultCode = -1;
        File mFile = new File(filePath);

        if(mFile.exists() && mFile.isFile()&& mFile.canWrite()) {
            resultCode = mFile.delete() ? 0 : -1;
        }else if(mFile.exists()&& mFile.isDirectory()&&mFile.canRead()){
            String[] list = mFile.list();

            if(list != null && list.length == 0){
                resultCode = mFile.delete() ? 0 : -1;
            }else if(list!=null&&list.length>0){
                // Children are deleted first because File.delete fails on a non-empty directory.
                // Their results are ignored, and only the final delete of the folder sets the
                // code.
                for (String l:list) {
                    deleteFile(filePath+"/"+l);
                }

                if(mFile.exists()&&mFile.delete()){
                    resultCode = 0;
                }

            }
        }else if(mFile.exists()){
            // An existing path that is neither a writable file nor a readable directory gets one
            // delete attempt, but -1 is returned whatever that delete does.
            mFile.delete();
        }
        return resultCode ;
    };

    public static int deleteFile(String filrPath, String name){
        return deleteFile(filrPath +"/" + name);
    }




}
