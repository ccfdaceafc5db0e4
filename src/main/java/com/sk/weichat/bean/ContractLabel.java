/*
 * Describes one fillable spot on a contract page: the page it is on (signIndex), a type code, a
 * box bounded by start and end X/Y values, and content that holds either text or an image path.
 * ContractInfoBean finds labels by page and type and writes content into them. The three
 * predicates group type codes so callers can tell image, qualification and category labels apart
 * from labels the user types in.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

public class ContractLabel implements Serializable {

    private String title;       // 标签标题,输入提示用
    private String signIndex;   //页数
    private int dataType;       //标签类型
    private String id;          //标签id
    private String ctId;
    private int codeStartY;     //Y轴开始位置
    private int codeStartX;     //X轴开始位置
    private int codeEndX;       //X轴结束位置
    private int codeEndY;       //Y轴结束位置
    private String content;     //标签内容，可能是图片的地址或文本

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSignIndex() {
        return signIndex;
    }

    public void setSignIndex(String signIndex) {
        this.signIndex = signIndex;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtId() {
        return ctId;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public int getCodeStartY() {
        return codeStartY;
    }

    public void setCodeStartY(int codeStartY) {
        this.codeStartY = codeStartY;
    }

    public int getCodeStartX() {
        return codeStartX;
    }

    public void setCodeStartX(int codeStartX) {
        this.codeStartX = codeStartX;
    }

    public int getCodeEndX() {
        return codeEndX;
    }

    public void setCodeEndX(int codeEndX) {
        this.codeEndX = codeEndX;
    }

    public int getCodeEndY() {
        return codeEndY;
    }

    public void setCodeEndY(int codeEndY) {
        this.codeEndY = codeEndY;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // 4: 签名标签, 5: 盖章标签
    public boolean isImgLabel() {
        // getInputLabels in ContractInfoBean skips labels for which this returns true, so
        // signature and seal content only arrives through setSignImgPath and setSealImgPath.
        return (dataType == 4 || dataType == 5);
    }

    // 6: A用户资质标签, 7: B用户资质标签
    public boolean isUserInfoLabel() {
        return (dataType == 6) || (dataType == 7);
    }

    // 8: 授权品类标签
    public boolean isAuthCategoryLabel() {
        return (dataType == 8);
    }
}
