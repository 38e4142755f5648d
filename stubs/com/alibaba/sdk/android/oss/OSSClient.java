/*
 * Stand-in for Alibaba Cloud OSS's client (com.alibaba.sdk.android.oss.OSSClient), which no
 * registry serves. Uploads are stored on this machine instead of the cloud: object KEY of bucket B
 * is written to ROOT/B/KEY, where ROOT is the system property "oss.local.dir" when set, else the
 * app's files dir + "/oss". Like the real client, each upload first asks the credential provider
 * for a token, so a failing token fails the upload.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

public class OSSClient {

    private final File root;
    private final OSSFederationCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        String dir = System.getProperty("oss.local.dir");
        this.root = dir != null ? new File(dir) : new File(context.getFilesDir(), "oss");
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        if (credentialProvider.getFederationToken() == null) {
            throw new ClientException("no federation token");
        }
        String bucket = request.getBucketName() == null ? "default" : request.getBucketName();
        String key = request.getObjectKey();
        if (key == null || key.isEmpty() || key.contains("..")) {
            throw new ClientException("invalid object key: " + key);
        }
        try {
            byte[] data = request.getUploadData();
            if (data == null) {
                data = Files.readAllBytes(new File(request.getUploadFilePath()).toPath());
            }
            File target = new File(new File(root, bucket), key);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("can't create " + parent);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(data);
            }
            StringBuilder eTag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                eTag.append(String.format("%02X", b));
            }
            return new PutObjectResult(eTag.toString());
        } catch (Exception e) {
            throw new ClientException("upload of " + key + " failed: " + e.getMessage(), e);
        }
    }
}
