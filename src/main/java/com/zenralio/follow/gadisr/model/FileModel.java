/*
 * Describes a chat file attachment by its type, name, size, a blur URL and an actual URL. The
 * three constructors fill different subsets, and fields they skip stay null. The local path, the
 * blur image bytes, an int status and a SHA-1 string have @Exclude getters, so the Firebase mapper
 * leaves them out and they stay on the client only.
 */
package com.zenralio.follow.gadisr.model;

import com.google.firebase.database.Exclude;

public class FileModel {

    private String type;
    private String fileName;
    private String blurUrl;
    private String actualUrl;
    private String filePath;
    private String fileSize;
    private byte[] blurImage;
    /**
     * A primitive int, so it reads 0 until set; no constructor sets it.
     */
    private int fileStatus;
    private String fileSha1;

    public FileModel() {
    }

    /**
     * Leaves actualUrl and fileSize null; only the blur URL is known.
     */
    public FileModel(String type, String blurUrl, String fileName) {
        this.type = type;
        this.blurUrl = blurUrl;
        this.fileName = fileName;
    }

    /**
     * Sets both URLs, which is the case where ChatModel-based notifications can carry both blur
     * and actual links.
     */
    public FileModel(String type, String blurUrl, String actualUrl, String fileName, String fileSize) {
        this.type = type;
        this.blurUrl = blurUrl;
        this.actualUrl = actualUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /**
     * Leaves blurUrl null, for files that have no blurred preview.
     */
    public FileModel(String type, String actualUrl, String fileName, String fileSize) {
        this.type = type;
        this.actualUrl = actualUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getBlurUrl() {
        return blurUrl;
    }

    public void setBlurUrl(String blurUrl) {
        this.blurUrl = blurUrl;
    }

    public String getActualUrl() {
        return actualUrl;
    }

    public void setActualUrl(String actualUrl) {
        this.actualUrl = actualUrl;
    }

    @Exclude
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this object.
     */
    @Exclude
    public byte[] getBlurImage() {
        return blurImage;
    }

    public void setBlurImage(byte[] blurImage) {
        this.blurImage = blurImage;
    }

    @Exclude
    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Exclude
    public String getFileSha1() {
        return fileSha1;
    }

    public void setFileSha1(String fileSha1) {
        this.fileSha1 = fileSha1;
    }
}
