/*
 * Uploads a local avatar image, then writes the image's stored path into the user's profile.
 * uploadAvatar sends the file through DataApi.uploadImage. On success, the first ImageStorage
 * entry, if its result flag is set, supplies the storagePath that CCPlusAPI.updateUserInfo
 * receives along with name and avatar. Both requests report their outcome only through Timber
 * logs, and nothing is returned to the caller. prepareAvatarPath makes sure Constants.tempDir
 * exists.
 */
package com.valvanor.tiananyungu.utils;

import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ImageUpload;

import java.io.File;

import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * @desc: 修改用户第三方信息头像路径
 */
public class ThirdPartyUserInfoUitl {

    public static void prepareAvatarPath(String uid, String name, String avatar) {
        File file = new File(Constants.tempDir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories, and its boolean result is
            // ignored.
            file.mkdirs();
        }
        String avatarPath = Constants.tempDir + StringUtil.md5(uid) + ".jpg";
    }

    public static void uploadAvatar(String avatarPath, String name, String avatar) {
        File file = new File(avatarPath);
        DataApi.uploadImage(file, new Callback() {

            @Override
            public void success(Object data, Response response) {
                // The raw Callback delivers Object, so this cast relies on DataApi returning an
                // ImageUpload. Any other type would throw ClassCastException.
                ImageUpload imageUpload = (ImageUpload) data;
                handleUpload(imageUpload, response);
            }

            public void handleUpload(ImageUpload upLoad, Response response) {
                // Guards against a null response, a null list and an empty list before index 0 is
                // read.
                if (upLoad != null && upLoad.data != null && upLoad.data.size() > 0) {
                    Timber.i(upLoad.toJson());
                    ImageUpload.ImageStorage result = upLoad.data.get(0);
                    // When the first entry's result flag is false, nothing is logged and the
                    // profile is left unchanged.
                    if (result.result) {

                        // Runs only after the upload has succeeded, so the profile receives the
                        // server-side storagePath rather than the local file path. The second
                        // argument is passed as null.
                        CCPlusAPI.getInstance().updateUserInfo(result.storagePath, null, name, avatar, new Callback<String>() {

                            @Override
                            public void success(String info, Response response) {
                                try {
                                    Timber.i(info);
                                    // A missing "result" key or malformed text throws here and is
                                    // caught below, where only the stack trace is printed.
                                    JSONObject json = new JSONObject(info);
                                    if (json.getBoolean("result")) {
                                        Timber.e("设置成功!");
                                    } else {
                                        Timber.e("头像修改失败，请稍后重试！");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                // A network failure of the profile update is logged with the same
                                // message as an upload failure, so the log alone does not tell the
                                // two apart.
                                Timber.e("网络错误");
                            }
                        });
                    }
                } else {
                    Timber.e("修改失败");
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e("网络错误");
            }
        });
    }
}
