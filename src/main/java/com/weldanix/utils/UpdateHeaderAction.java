/*
 * Handles a picked image. It looks up the file path of the content uri from the returned Intent,
 * accepts only paths ending in jpg or png, and checks that the stream can be opened. It then hands
 * the file to a ThreadUpdateFile upload whose response listener shows a toast when the reply is
 * null; rejected or unreadable picks go to alert.
 */
package com.weldanix.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.action.Action;
import com.bridanor.network.OnUpdateListener;
import com.bridanor.network.ThreadUpdateFile;

import java.io.File;
import java.io.FileNotFoundException;

public class UpdateHeaderAction extends Action {

    @Override
    public void main(Object obj) {
        super.main(obj);

        if (null != obj) {
            Intent data = (Intent) obj;
            Uri uri = data.getData();
            String[] pojo = {MediaStore.Images.Media.DATA};
            // managedQuery gives a cursor whose lifecycle the activity manages; a null cursor ends
            // the handling with no alert.
            Cursor cursor = getActivity().managedQuery(uri, pojo, null, null, null);
            if (null != cursor) {
                // 得到返回的图片路径
                ContentResolver cr = getActivity().getContentResolver();
                int colunm_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without the DATA column, or with no row, gives no path.
                String imageAbsolutePath = colunm_index >= 0 && cursor.moveToFirst() ? cursor.getString(colunm_index) : null;

                // 只接受 jpg、png 图片，校验后上传
                if (imageAbsolutePath != null && (imageAbsolutePath.endsWith("jpg") || imageAbsolutePath.endsWith("png"))) {
                    // Reached only for paths ending in lowercase jpg or png; .jpeg and uppercase
                    // suffixes go to alert.
                    try {
                        // openInputStream throws FileNotFoundException when the uri cannot be
                        // opened, which leads to alert; the decoded bitmap is not kept, and the
                        // upload uses the path from the cursor.
                        BitmapFactory.decodeStream(cr.openInputStream(uri));
                        updateHeader(new File(imageAbsolutePath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        alert();
                    }
                } else {
                    alert();
                }
            }
        }
    }

    private void alert() {

    }

    private void updateHeader(File file) {
        ThreadUpdateFile update = new ThreadUpdateFile();
        update.setUrl("http://www.app.example/index2.php?s=/interfaces/User/picture/");
        update.setFiles(new File[]{file});
        update.setOnUpdateListener(new OnUpdateListener() {

            @Override
            public void onUpdateView(float progress, int requestCode) {

            }

            @Override
            public void onUpdateSuccessView(int requestCode) {

            }

            @Override
            public void onUpdateFailView(int requestCode, Exception e) {

            }

            @Override
            public void onResponseView(Object obj) {
                // 解释数据 是否成功
                if (null == obj) {
                    getIActivity().Toast("上传失败!");
                } else {
                    JsonNode jsonNode = (JsonNode) obj;
                    // path() yields a missing node rather than null for absent keys, so status
                    // falls back to 0 and the path text to an empty string.
                    int status = jsonNode.path("status").asInt(0);
                    String pojo = jsonNode.path("data").path("path").asText();
                }
            }

            @Override
            public void onErrorView(Exception e) {

            }

        });

        update.start();
    }
}
