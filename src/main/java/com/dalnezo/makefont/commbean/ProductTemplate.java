/*
 * Describes a downloadable page template. Its JSON fields give the id, preview picture, display
 * name and zip archive URL, and DownloadModel callbacks drive its local state. Each download hook
 * calls update, which copies the download progress and sets status. On completion the archive is
 * unzipped into a per-id folder, top-level __MACOSX folders are removed, and ProductRepository is
 * asked to load the layout if it is still missing. initContent parses mould.ini from that folder
 * into a ProductTemplateContent on first use.
 */
package com.dalnezo.makefont.commbean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.common.download.DownloadModel;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ZipUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ProductTemplate extends DownloadModel<String> implements Serializable {

    /**
     * Id of the built-in template, which isTemplateDownloaded always treats as present.
     */
    public static final String DEFAULT_ID = "-1";

    @SerializedName("model_id") private String id;
    @SerializedName("s_pic") private String imageUrl;
    @SerializedName("s_name") private String templateName;
    @SerializedName("zip_url") private String templateUrl;

    @SerializedName("sub_id") private String categoryId;

    //以下属性不与网络返回的属性对应，而是自己内部业务逻辑增加的
    private String localPath;
    /**
     * Starts at -1 until a download hook copies the real progress in.
     */
    private int progress = -1;
    private int status = 1;   //1.未下载 2.已下载 3.下载中

    private boolean isSelected;

    private ProductTemplateContent content;

    /**
     * Called by each download hook so that progress and status change together.
     */
    private void update(int status) {
        setProgress(getDownloadProgress());
        setStatus(status);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public ProductTemplateContent getContent() {
        return content;
    }

    @Override
    public String getDownloadUrl() {
        return getTemplateUrl();
    }

    @Override
    public String getFilePath() {
        // The archive is saved as TEMPLATE_PATH plus id plus ".zip", next to the folder from
        // getUnzipDirPath; id 12 gives 12.zip and the folder 12/.
        return AppConstants.TEMPLATE_PATH + getId() + ".zip";
    }

    @Override
    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getUnzipDirPath() {
        return AppConstants.TEMPLATE_PATH + getId() + File.separator;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Reads mould.ini from the unzip folder and parses it with Gson only while content is null, so
     * content that is already loaded or set is kept; the template must be unzipped first.
     */
    public void initContent() {
        if (content == null) {
            String contentText = FileUtils.readFileText(getUnzipDirPath() + "/mould.ini");
            Gson gson = new Gson();
            content = gson.fromJson(contentText, ProductTemplateContent.class);
        }
    }

    /**
     * Treats a template as downloaded when its unzip folder exists and lists at least one entry; a
     * null listing counts as not downloaded.
     */
    public boolean isTemplateDownloaded() {
        if (DEFAULT_ID.equals(id)) return true;
        File file = new File(getUnzipDirPath());
        boolean isExsit = file.exists();
        if (!isExsit)
            return false;
        String[] list = file.list();
        return !(list == null || list.length <= 0);
    }

    /**
     * Unzips the archive and throws if nothing was extracted, which skips the status change below.
     * Top-level __MACOSX folders are then deleted. If the archive file is absent, unzipping is
     * skipped but the template is still marked downloaded.
     */
    @Override
    protected void onDownloadComplete() throws Exception {
        super.onDownloadComplete();
        File file = getFile();
        if (file.exists()) {
            File dest = new File(getUnzipDirPath());
            List<File> unzipedList = ZipUtils.unzip(file, dest);
            if (unzipedList == null || unzipedList.size() <= 0) throw new Exception("unzip dir is empty!!");
            for (File f : dest.listFiles()) {
                if (f.isDirectory() && "__MACOSX".equals(f.getName())) {
                    FileUtils.deleteFile(f);
                }
            }
        }

        update(2);
        setLocalPath(getUnzipDirPath());
        if (getContent() == null) {
            ProductRepository.loadTemplateContent(ProductTemplate.this);
        }
    }

    /**
     * A failed download sets the status back to 1, not downloaded.
     */
    @Override
    protected void onDownloadFailed(String err) {
        super.onDownloadFailed(err);
        update(1);
    }

    /**
     * The start hook and each progress tick set status 3 and refresh progress.
     */
    @Override
    protected void onDownloadStart() {
        super.onDownloadStart();
        update(3);
    }

    @Override
    protected void onDownloading(long progress, long total) {
        super.onDownloading(progress, total);
        update(3);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(ProductTemplateContent content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    @Override
    public String toString() {
        return "ProductTemplate{" +
                "id='" + id + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", templateName='" + templateName + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", localPath='" + localPath + '\'' +
                ", progress=" + progress +
                ", status=" + status +
                ", isSelected=" + isSelected +
                ", content=" + content +
                '}';
    }
}
