/*
 * Cuts one fixed recording file in external storage into numbered part files of at most 1 MiB
 * each, written next to it. Each part is filled by up to 1024 reads of a 1024-byte buffer.
 * Splitting ends on end of stream or on the first read that does not fill the buffer. For a 2.5
 * MiB source this gives two full parts and a third part of 0.5 MiB.
 */
package cn.brilaro.app.uploadfile;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSplitter {

    /**
     * Resolved when the object is created; it ends with a separator, so file names are appended
     * directly.
     */
    private final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "beeba"+File.separator+"recording"+File.separator;

    public void splitFile()
    {
        //文件切割后文件大小
        int splitSize = 1024 * 1024;
        //将要上传的文件流
        InputStream nfs = null;
        //将要上传的文件
        File file = new File(storageDir + "Aaa" + ".wmv");

        //每次读取的数据缓冲
        byte[] data = new byte[1024];
        //本次读取的长度
        int writelen;
        //循环遍历次数
        int average_num = splitSize / data.length;

        // The read count per part is 1024 * 1024 / 1024 = 1024 buffers, which is what limits each
        // part to 1 MiB.
        try {
            nfs = new FileInputStream(file);
            int part_count = 1;

            while(true){
                // Part names carry the counter between the base name and the extension, starting
                // at 1. The source file itself is left in place.
                FileOutputStream fileOutputStream = new FileOutputStream(new File(storageDir + "Aaa" + part_count + ".wmv"));

                for(int i=0;i< average_num;i++)
                {
                    // read returns -1 at end of stream. If the source ends exactly on a part
                    // boundary, the part just opened stays empty.
                    int b = nfs.read(data);
                    //已到文件末尾
                    if (b < 0)
                    {
                        nfs.close();
                        fileOutputStream.close();
                        return;
                    }
                    fileOutputStream.write(data, 0, b);
                    writelen = b;

                    // A read shorter than the buffer is taken as the last data, so both streams
                    // close without reading further.
                    if (writelen < data.length)
                    {
                        nfs.close();
                        fileOutputStream.close();
                        return;
                    }
                }

                // A full part is closed before the next numbered one is opened.
                fileOutputStream.close();
                part_count++;
            }


        } catch (FileNotFoundException e) {
            // Failures are only printed. An exception skips the close calls, so streams opened
            // before it stay open.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
