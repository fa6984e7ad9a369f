package com.drateno.sdk.share.entry;

/**
 * What the game shares: text, title, description, url, an image path, and the assets for the
 * composed poster (logo, QR-code centre and text).
 */
public class ChannelShareInfo {

    private int shareChannel;
    /**
     * Only imgPath starts non-null. The other strings stay null until set, and toString prints
     * them as null.
     */
    private String imgPath = "";
    private String iconName;
    private String qrShareLogo;
    private String qrText;
    private String shareTitle;
    private String shareDesc;
    private String shareText;
    private String shareUrl;
    private boolean isSharePic;
    private boolean isShareMoments;
    private boolean needCompositeImg;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getQrShareLogo() {
        return qrShareLogo;
    }

    public void setQrShareLogo(String qrShareLogo) {
        this.qrShareLogo = qrShareLogo;
    }

    public String getQrText() {
        return qrText;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isSharePic() {
        return isSharePic;
    }

    public void setIsSharePic(boolean isSharePic) {
        this.isSharePic = isSharePic;
    }

    public void setIsShareMoments(boolean isShareMoments) {
        this.isShareMoments = isShareMoments;
    }

    public boolean isNeedCompositeImg() {
        return needCompositeImg;
    }

    public void setNeedCompositeImg(boolean needCompositeImg) {
        this.needCompositeImg = needCompositeImg;
    }

    @Override
    public String toString() {
        // Prints every field, text and url included. ShareAdapterAndroidSystem logs this after
        // each successful share.
        return "ChannelShareInfo{shareChannel=" + shareChannel + ", imgPath='" + imgPath + "', iconName='" + iconName
                + "', qrShareLogo='" + qrShareLogo + "', qrText='" + qrText + "', shareTitle='" + shareTitle
                + "', shareDesc='" + shareDesc + "', shareText='" + shareText + "', shareUrl='" + shareUrl
                + "', isSharePic=" + isSharePic + ", isShareMoments=" + isShareMoments
                + ", needCompositeImg=" + needCompositeImg + "}";
    }
}
