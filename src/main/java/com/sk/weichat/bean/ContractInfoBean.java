/*
 * Holds one contract: order and party fields, the reviewed lists of goods and categories, and a
 * list of ContractLabel entries that drive signing. Most methods scan that label list for the
 * first entry whose signIndex equals a given page index (ignoring case) and whose dataType equals
 * a fixed code, then read or write that entry's content. The setters for signature, seal,
 * qualification and category content fill labels in place. The two sign-parameter builders later
 * serialize every label with non-empty content into a fastjson string. Fee and deposit are kept as
 * decimal strings and summed with BigDecimal for display.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.ui.me.redpacket.alipay.Base64;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContractInfoBean implements Serializable {

    private String contractNo;    // 合同号
    private int contractType;     // 合同类型:1代理合约
    private String img;           // 合同图片
    private String bshopName;     // B端用户的门店名
    private int signStatus;       // 签约状态
    private int status;           // 合同状态
    private String orderId;       // 单号
    private double amount;        // 金额
    private String fee;         // 货款金额
    private String deposit;         // 保证金
    private String bContacts;     // B端联系人
    private long createTime;      // 申请时间
    // 审核资料
    private List<ContractGoods> attributes;         // 审核资料中填写的品类
    private List<ContractGoods> authGoods;         // 审核选中授权商品
    private List<CategoryThirdModel> authCategory;  // 审核选中授权品类
    // SDK字段
    private List<ContractLabel> label;  // 签署标签
    private String id;        // 合同Id
    private String reason;    //合同驳回原因
    // LocalField
    private String userId;          // 用户Id
    private String bUserId;         // B端用户Id
    private int source;            // 合同来源

    /**
     * Only type 1 counts; any other value, including 0 from an unset field, gives false.
     */
    public boolean isAgencyContract() {
        return contractType == 1;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBshopName() {
        return bshopName;
    }

    public void setBshopName(String bshopName) {
        this.bshopName = bshopName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getbUserId() {
        return bUserId;
    }

    public void setbUserId(String bUserId) {
        this.bUserId = bUserId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public int getContractType() {
        return contractType;
    }

    public void setContractType(int contractType) {
        this.contractType = contractType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getbContacts() {
        return bContacts;
    }

    public void setbContacts(String bContacts) {
        this.bContacts = bContacts;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<ContractGoods> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ContractGoods> attributes) {
        this.attributes = attributes;
    }

    public List<ContractGoods> getAuthGoods() {
        return authGoods;
    }

    public void setAuthGoods(List<ContractGoods> authGoods) {
        this.authGoods = authGoods;
    }

    public List<CategoryThirdModel> getAuthCategory() {
        return authCategory;
    }

    public void setAuthCategory(List<CategoryThirdModel> authCategory) {
        this.authCategory = authCategory;
    }

    public List<ContractLabel> getLabel() {
        return label;
    }

    public void setLabel(List<ContractLabel> label) {
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isUserQualificationLabel() {
        // The label list must be non-null here, because the loop uses it directly; returns true at
        // the first type 6 or 7 entry, and false for an empty list or no match.
        for (ContractLabel contractLabel : this.label) {
            if (contractLabel.isUserInfoLabel()) return true;
        }
        return false;
    }

    /**
     * 设置提交品类信息(品类名称列表与授权商品id列表)
     *
     * @param signIndex  指定页sinIndex
     * @return  处理结果(是找到要处理的ContractLabel)
     */
    public boolean setAuthCategoryInfo(String signIndex) {
        // A missing label list means there is no target label, so nothing is written.
        if (this.label == null) return false;
        // The array has two elements, names first, then goods ids. For example, categories
        // "Tea","Wine" with goods g1 serialize as [["Tea","Wine"],["g1"]].
        JSONArray array = new JSONArray();
        array.add(getAuthCategoryName());
        array.add(getAuthGoodsIds());
        // signIndex must be non-null because equalsIgnoreCase is called on it; only the first type
        // 8 label on that page is written, and any later match keeps its old content.
        for (ContractLabel contractLabel : this.label) {
            // 8: 授权品类标签
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 8) {
                contractLabel.setContent(array.toJSONString());
                return true;
            }
        }
        return false;
    }

    /**
     * 设置A用户资质认证结果
     *
     * @param signIndex    指定页SignIndex
     * @param qualifyInfo  认证结果信息
     * @return  处理结果(是否找到并设置成功)
     */
    public boolean setAQualifyInfo(String signIndex, String qualifyInfo) {
        // Same first-match lookup as setAuthCategoryInfo but for type 6; qualifyInfo is stored
        // exactly as passed.
        if (this.label == null) return false;
        for (ContractLabel contractLabel : this.label) {
            // 6: A用户资质标签
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 6) {
                contractLabel.setContent(qualifyInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置B用户资质认证结果
     *
     * @param signIndex    指定页SignIndex
     * @param qualifyInfo  认证结果信息
     * @return  处理结果(是否找到并设置成功)
     */
    public boolean setBQualifyInfo(String signIndex, String qualifyInfo) {
        // Same lookup for type 7, so A and B results land in separate labels even on the same
        // page.
        if (this.label == null) return false;
        for (ContractLabel contractLabel : this.label) {
            // 7: B用户资质标签
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 7) {
                contractLabel.setContent(qualifyInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * @return 货款金额 + 保证金金额
     */
    public String getTotalAmount() {
        // If both parts are empty, the total is "0.00"; an empty part alone counts as zero.
        if (TextUtils.isEmpty(getFee()) && TextUtils.isEmpty(getDeposit())) {
            return "0.00";
        }
        // A non-empty value that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException. Example: fee "100.5" and deposit "" give 100.5 + 0, printed as
        // "100.50".
        BigDecimal feeBigDecimal = TextUtils.isEmpty(getFee()) ? BigDecimal.ZERO : new BigDecimal(getFee());
        BigDecimal depositDecimal = TextUtils.isEmpty(getDeposit()) ? BigDecimal.ZERO : new BigDecimal(getDeposit());
        BigDecimal amountBigDecimal = feeBigDecimal.add(depositDecimal);
        // The pattern always prints two decimals and rounds extra digits with DecimalFormat's
        // default HALF_EVEN mode, so "0.125" plus "0" becomes "0.12". The decimal separator
        // follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(amountBigDecimal);
    }

    /**
     * 设置签署标签中的签名路径
     *
     * @param signIndex  页索引
     * @param signPath   签名图片路径
     * @return  处理结果(是否找到并设置成功)
     */
    public boolean setSignImgPath(String signIndex, String signPath) {
        // Type 4 is the signature label; only the first one on the page receives the path.
        if (this.label == null) return false;
        for (ContractLabel contractLabel : this.label) {
            // 4: 签名标签
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 4) {
                contractLabel.setContent(signPath);
                return true;
            }
        }
        return false;
    }

    /**
     * 返回签名图片的路径
     *
     * @param signIndex  合同页索引
     * @return           签名路径
     */
    public String getSignImgPath(String signIndex) {
        // Gives "" rather than null when the list is missing or nothing matches, but a matching
        // label's content is returned as stored and may be null.
        if (this.label == null) return "";
        for (ContractLabel contractLabel : this.label) {
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 4) {
                return contractLabel.getContent();
            }
        }
        return "";
    }

    /**
     * 设置签署标签中的盖章路径
     *
     * @param signIndex  页索引
     * @param sealPath   盖章图片路径
     * @return  处理结果(是否找到并设置成功)
     */
    public boolean setSealImgPath(String signIndex, String sealPath) {
        // Type 5 is the seal label, kept apart from the type 4 signature label on the same page.
        if (this.label == null) return false;
        for (ContractLabel contractLabel : this.label) {
            // 5: 盖章标签
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 5) {
                contractLabel.setContent(sealPath);
                return true;
            }
        }
        return false;
    }

    /**
     * 返回盖章图片的路径
     *
     * @param signIndex  合同页索引
     * @return           盖章路径
     */
    public String getSealImgPath(String signIndex) {
        // Reads the same type 5 label that setSealImgPath writes, with the same "" fallback.
        if (this.label == null) return "";
        for (ContractLabel contractLabel : this.label) {
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex()) && contractLabel.getDataType() == 5) {
                return contractLabel.getContent();
            }
        }
        return "";
    }

    /**
     * 返回需要输入的标签信息,排除图片标签、A/B用户信息标签和授权品类标签
     *
     * @param signIndex  页面索引
     * @return 所有需要用户手工输入的信息
     */
    public List<ContractLabel> getInputLabels(String signIndex) {
        // Returns null for a missing list but an empty list when nothing matches, so callers must
        // handle both results.
        if (this.label == null) return null;
        List<ContractLabel> subLabel = new ArrayList<>();
        for (ContractLabel contractLabel : this.label) {
            // Types 4 to 8 are filled by the setters above, so only the remaining types are kept
            // for manual input, in list order.
            if (contractLabel.isImgLabel() || contractLabel.isUserInfoLabel() || contractLabel.isAuthCategoryLabel()) continue;
            if (signIndex.equalsIgnoreCase(contractLabel.getSignIndex())) subLabel.add(contractLabel);
        }
        return subLabel;
    }

    /**
     * 签约上传接口参数:
     *
     * @return  "id" : "合同id",
     *         "data" : [
     *                {"id":"1","content":"标签内容"},
     *                {"id":"2","content":"标签内容"},
     *              ]
     */
    public String getDlsAgentSignParams() {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        // The label list must be non-null. Labels with null or empty content are left out, so
        // unfilled fields are not sent. The contract id is sent unencoded in this format.
        for (ContractLabel contractLabel : getLabel()) {
            if (TextUtils.isEmpty(contractLabel.getContent())) continue;
            JSONObject subObject = new JSONObject();
            subObject.put("id", contractLabel.getId());
            subObject.put("content", contractLabel.getContent());
            array.add(subObject);
        }
        jsonObject.put("id", getId());
        jsonObject.put("data", array);
        return jsonObject.toJSONString();
    }

    /**
     *  返回签约接口请求参数:
     * @return {"id" : "base64的合同id",
     *         "label":[
     *             { "id": "1", "content": "标签内容"},
     *             { "id": "2", "content": "标签内容"}],
     *             "categoryGroup":[品类id列表]
     *             "product":[商品id列表]
     *         }
     */
    public String getGysAgentSignParams() {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        // Uses the same filtering as getDlsAgentSignParams, but the label array goes under "label"
        // and goods and category ids are added.
        for (ContractLabel contractLabel : getLabel()) {
            if (TextUtils.isEmpty(contractLabel.getContent())) continue;
            JSONObject subObject = new JSONObject();
            subObject.put("id", contractLabel.getId());
            subObject.put("content", contractLabel.getContent());
            array.add(subObject);
        }
        // The id must be non-null; getBytes uses the platform default charset before the bytes go
        // through the project's Base64.encode.
        jsonObject.put("id", Base64.encode(getId().getBytes()));
        jsonObject.put("label", array);
        // fastjson writes these lists as JSON arrays, giving [] when no goods or categories were
        // selected.
        jsonObject.put("product", getAuthGoodsIds());
        jsonObject.put("categoryGroup", getAuthCategoryIds());
        return jsonObject.toJSONString();
    }

    /**
     * 返回授权商品列表
     *
     * @return  授权商品id列表
     */
    public List<String> getAuthGoodsIds() {
        // Always returns a new list, empty when authGoods is null, in authGoods order.
        List<String> goodsIds = new ArrayList<>();
        if (getAuthGoods() != null) {
            for (ContractGoods contractGoods : getAuthGoods()) {
                goodsIds.add(contractGoods.getId());
            }
        }
        return goodsIds;
    }

    /**
     * 返回授权品类
     *
     * @return  授权品类id列表
     */
    public List<String> getAuthCategoryIds() {
        // Walks authCategory in order, so index i here matches index i of getAuthCategoryName.
        List<String> categoryIds = new ArrayList<>();
        if (getAuthCategory() != null) {
            for (CategoryThirdModel thirdModel : getAuthCategory()) {
                categoryIds.add(thirdModel.getId());
            }
        }
        return categoryIds;
    }

    /**
     * 返回授权品类名称
     *
     * @return  授权品类名称列表
     */
    public List<String> getAuthCategoryName() {
        // Names come out in the same order as getAuthCategoryIds, which keeps the two lists
        // aligned inside the category label content.
        List<String> categoryName = new ArrayList<>();
        if (getAuthCategory() != null) {
            for (CategoryThirdModel thirdModel : getAuthCategory()) {
                categoryName.add(thirdModel.getName());
            }
        }
        return categoryName;
    }

    /**
     * 根据状态码返回合同来源
     *
     * @param noticeCode 状态码
     * @return 合同来源
     */
    public int getSourceByCodeType(int noticeCode) {
        // 40000 and 30000 give 1; 30001 and every other code give 2, so the 30001 case has the
        // same result as default.
        switch (noticeCode) {
            case 40000:
            case 30000:
                return 1;

            case 30001:
                return 2;

            default:
                return 2;
        }
    }
}
