/*
 * Models a goods-owner user, which adds identity and company data and four document images on top
 * of the shared TKUser state. The AVUser constructor reads these fields and castToAVUser writes
 * them back. Both directions use the same seven key names, so renaming a key in one place and not
 * the other breaks the round trip. Pictures become TKFile wrappers through TKFile.getTKFile on the
 * way in and go back out through toAVFile.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVUser;

public class TKGoodsOwner extends TKUser{
	private String idCardNumber;//身份证号
    private String companyName;//公司名称
    
    private String businessLicenseNum;//营业执照编号
    private TKFile businessLicensePic;//营业执照
    
    private TKFile organizationCertPic;//组织机构代码证

    private TKFile idCardFrontPic;//身份证正面照
    private TKFile idCardBackPic;//身份证背面照

    /**
     * Leaves every goods-owner field null and sets only the role.
     */
    public TKGoodsOwner() {
		super(TKRole.GOODSOWNER);
	}
    
    /**
     * Reads only the goods-owner keys from avUser. The superclass gets just the role, so this
     * constructor does not fill base TKUser fields from avUser.
     */
    public TKGoodsOwner(AVUser avUser) {
    	super(TKRole.GOODSOWNER);
    	
    	setIdCardNumber(avUser.getString("idCardNumber"));
        setCompanyName(avUser.getString("companyName"));
        
        setBusinessLicenseNum(avUser.getString("businessLicenseNum"));
        setBusinessLicensePic(TKFile.getTKFile(avUser, "businessLicensePic"));
    
        setOrganizationCertPic(TKFile.getTKFile(avUser, "organizationCertPic"));
        
        setIdCardFrontPic(TKFile.getTKFile(avUser, "idCardFrontPic"));
        setIdCardBackPic(TKFile.getTKFile(avUser, "idCardBackPic"));
    }

	/**
	 * Copies base state from an existing TKUser and then forces the role. The goods-owner fields
	 * start null and must be set before castToAVUser if they should be saved.
	 */
	public TKGoodsOwner(TKUser user) {
		super(user);
		setRole(TKRole.GOODSOWNER);
	}

	public String getIdCardNumber() {
		return idCardNumber;
	}

	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getBusinessLicenseNum() {
		return businessLicenseNum;
	}

	public void setBusinessLicenseNum(String businessLicenseNum) {
		this.businessLicenseNum = businessLicenseNum;
	}

	public TKFile getBusinessLicensePic() {
		return businessLicensePic;
	}

	public void setBusinessLicensePic(TKFile businessLicensePic) {
		this.businessLicensePic = businessLicensePic;
	}

	public TKFile getOrganizationCertPic() {
		return organizationCertPic;
	}

	public void setOrganizationCertPic(TKFile organizationCertPic) {
		this.organizationCertPic = organizationCertPic;
	}

	public TKFile getIdCardFrontPic() {
		return idCardFrontPic;
	}

	public void setIdCardFrontPic(TKFile idCardFrontPic) {
		this.idCardFrontPic = idCardFrontPic;
	}

	public TKFile getIdCardBackPic() {
		return idCardBackPic;
	}

	public void setIdCardBackPic(TKFile idCardBackPic) {
		this.idCardBackPic = idCardBackPic;
	}

	@Override
	protected AVUser castToAVUser() {
		AVUser user = super.castToAVUser();

		// The three strings are put even when null, so every conversion writes all three keys.
		user.put("idCardNumber", idCardNumber);
		user.put("companyName", companyName);
		user.put("businessLicenseNum", businessLicenseNum);

		// A picture is put only when present, so a null picture adds no key to the returned user.
		if (businessLicensePic != null)
			user.put("businessLicensePic", businessLicensePic.toAVFile());

		if (organizationCertPic != null)
			user.put("organizationCertPic", organizationCertPic.toAVFile());

		if (idCardFrontPic != null)
			user.put("idCardFrontPic", idCardFrontPic.toAVFile());

		if (idCardBackPic != null)
			user.put("idCardBackPic", idCardBackPic.toAVFile());

		return user;
	}
}
