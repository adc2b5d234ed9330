/*
 * A TKUser with the TRUCKER role that adds identity documents, plate numbers and truck details to
 * the base user fields. The AVUser constructor reads these extra fields from a stored user record.
 * castToAVUser writes them back onto the AVUser the base class builds, so the key names in the two
 * places must match. The TKUser constructor copies only the base data and switches the role,
 * leaving the trucker fields at their defaults.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVUser;

public class TKTrucker extends TKUser {

    private String idCardNumber;
    private TKFile driverLicensePic;
    private TKFile tradeCardPic;
    private TKFile truckStatusPic;
    private String trailerPlateNumber;
    private String carriagePlateNumber;

    private String truckType;
    private int truckLength;
    private int truckLoad;
    private TKFile truckLicensePic;

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public int getTruckLength() {
        return truckLength;
    }

    public void setTruckLength(int truckLength) {
        this.truckLength = truckLength;
    }

    public int getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(int truckLoad) {
        this.truckLoad = truckLoad;
    }

    /**
     * Returns the same field as getTruckLicensePic.
     */
    public TKFile getTruckLincensePic() {
        return truckLicensePic;
    }

    public void setTruckLicensePic(TKFile truckLincense) {
        this.truckLicensePic = truckLincense;
    }

    /**
     * An empty trucker with only the role set.
     */
    public TKTrucker(){
        super(TKUser.TKRole.TRUCKER);
    }

    /**
     * Reads only the trucker-specific keys and the location. The base constructor receives just
     * the role, so base user fields are not taken from user here.
     */
    public TKTrucker(AVUser user){
        super(TKRole.TRUCKER);

        setIdCardNumber(user.getString("idCardNumber"));
        setDriverLicensePic(TKFile.getTKFile(user, "driverLicensePic"));
        setTradeCardPic(TKFile.getTKFile(user, "tradeCardPic"));
        setTruckStatusPic(TKFile.getTKFile(user, "truckStatusPic"));
        setLocationNotUpload(new TKPoint(user.getAVGeoPoint("location")));

        setTruckType(user.getString("truckType"));
        setTruckLength(user.getInt("truckLength"));
        setTruckLoad(user.getInt("truckLoad"));
        setTruckLicensePic(TKFile.getTKFile(user, "truckLicensePic"));

        setTrailerPlateNumber(user.getString("trailerPlateNumber"));
        setCarriagePlateNumber(user.getString("carriagePlateNumber"));
    }

    /**
     * Copies the base user and switches its role to TRUCKER. The trucker fields stay null or zero.
     */
    public TKTrucker(TKUser user) {
        super(user);
        setRole(TKUser.TKRole.TRUCKER);
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public TKFile getDriverLicensePic() {
        return driverLicensePic;
    }

    public void setDriverLicensePic(TKFile driverLicensePic) {
        this.driverLicensePic = driverLicensePic;
    }

    public TKFile getTradeCardPic() {
        return tradeCardPic;
    }

    public void setTradeCardPic(TKFile tradeCardPic) {
        this.tradeCardPic = tradeCardPic;
    }

    public TKFile getTruckStatusPic() {
        return truckStatusPic;
    }

    public void setTruckStatusPic(TKFile truckStatusPic) {
        this.truckStatusPic = truckStatusPic;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getCarriagePlateNumber() {
        return carriagePlateNumber;
    }

    public void setCarriagePlateNumber(String carriagePlateNumber) {
        this.carriagePlateNumber = carriagePlateNumber;
    }

    public TKFile getTruckLicensePic() {
        return truckLicensePic;
    }

    /**
     * Lets the base class build the AVUser first, then adds the trucker keys under the same names
     * the AVUser constructor reads.
     */
    @Override
    protected AVUser castToAVUser() {
        AVUser user = super.castToAVUser();
        user.put("idCardNumber", idCardNumber);

        user.put("truckType", truckType);
        user.put("truckLength", truckLength);
        user.put("truckLoad", truckLoad);

        user.put("trailerPlateNumber", trailerPlateNumber);
        user.put("carriagePlateNumber", carriagePlateNumber);

        // Each picture is put only when present, so a null picture is skipped rather than written
        // as null.
        if(truckLicensePic != null)
            user.put("truckLicensePic", truckLicensePic.toAVFile());
        if(driverLicensePic != null)
            user.put("driverLicensePic", driverLicensePic.toAVFile());
        if(tradeCardPic != null)
            user.put("tradeCardPic", tradeCardPic.toAVFile());
        if(truckStatusPic != null)
            user.put("truckStatusPic", truckStatusPic.toAVFile());

        return user;
    }
}
