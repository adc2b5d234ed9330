/*
 * Models a freight task stored as a "TKTask" AVObject record and moves it between that record and
 * this plain object. castFromAVObject builds a task from a fetched record and resolves the owner
 * and trucker users through TKUser.getRealUser. saveInBackground writes the editable fields back
 * as a new AVObject. Accepting, withdrawing, assigning a trucker, finishing and destroying go
 * through named cloud functions that receive only the task's objectId, so objectId must already be
 * set, as it is on a fetched task. Every async method reports to the caller's callback with the
 * backend exception, which is null on success.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKTask implements Serializable {

    /**
     * Fixed so that serialized tasks still read back after compatible class edits. Serializing a
     * task also requires every non-null address, user and insurance object it references to be
     * Serializable.
     */
    private static final long serialVersionUID = -1400157966183463379L;

    /**
     * Lifecycle states of a task. A newly constructed task starts as NEW. castFromAVObject assigns
     * UNKNOWN when the stored status string is missing or matches no constant.
     */
    public enum TKTaskStatus {
        NEW,
        ACCEPT,
        PROCESS,
        CANCEL,
        DONE,
        DELETE,
        UNKNOWN
    }

    /**
     * Cargo categories. castFromAVObject parses the stored value with valueOf, so it must equal a
     * constant name exactly. des is only a display label returned by getDes.
     */
    public enum TKTaskGoodsType {
        TEXTILE("轻纺"),
        SPORT("文体"),
        COMMODITY("日用品"),

        WOOD_PRODUCT("木制品"),
        PAPER_PRODUCT("纸制品"),
        METAL("金属"),
        MINERAL("矿产"),
        BUILDING_MATERIAL("建材"),
        ELECTRONICS("电器"),
        NORMAL_CHEMICAL("化学物品"),
        GLASS("玻璃"),
        STONE("石材"),

        DANGEROUS_CHEMICAL("危险品");


        private String des;

        TKTaskGoodsType(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }
    }

    private String objectId;
    private Date createAt;
    private Date updateAt;
    /**
     * Has no setter. Only the constructor and castFromAVObject assign it, and saveInBackground
     * does not write it.
     */
    private TKTaskStatus status;
    private TKAddress fromAddress;
    private TKAddress toAddress;
    private String companyName;
    private String ownerId;
    private Date loadDate;
    private String truckerId;
    private String truckType;
    private int truckLength;
    private TKTaskGoodsType goodsType;
    private int goodsWeight;
    private int goodsHeight;
    private int goodsWidth;
    private int goodsLength;
    /**
     * Current price. setProcessTrucker moves the previous value into origPrice and replaces this
     * with the figure the cloud function returns.
     */
    private Number price;
    private String remark;
    private TKGoodsOwner owner;
    private TKTrucker trucker;
    private TKInsuranceOrder insuranceOrder;
    private boolean payed;
    private Date processDate;
    private Date finishDate;
    private int acceptCount;
    private Number origPrice;
    /**
     * castFromAVObject sets this to price, and otherwise only setBidPrice changes it.
     * setProcessTrucker leaves it alone.
     */
    private Number bidPrice;

    public Number getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(Number bidPrice) {
        this.bidPrice = bidPrice;
    }

    public Number getOrigPrice() {
        return origPrice;
    }

    public Date getProcessDate() {
        return processDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public boolean isPayed() {
        return payed;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public TKTaskStatus getStatus() {
        return status;
    }

    public TKAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(TKAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public TKAddress getToAddress() {
        return toAddress;
    }

    public void setToAddress(TKAddress toAddress) {
        this.toAddress = toAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Date getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(Date loadDate) {
        this.loadDate = loadDate;
    }

    public String getTruckerId() {
        return truckerId;
    }

    public void setTruckerId(String truckerId) {
        this.truckerId = truckerId;
    }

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

    public TKTaskGoodsType getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(TKTaskGoodsType goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(int goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public int getGoodsHeight() {
        return goodsHeight;
    }

    public void setGoodsHeight(int goodsHeight) {
        this.goodsHeight = goodsHeight;
    }

    public int getGoodsWidth() {
        return goodsWidth;
    }

    public void setGoodsWidth(int goodsWidth) {
        this.goodsWidth = goodsWidth;
    }

    public int getGoodsLength() {
        return goodsLength;
    }

    public void setGoodsLength(int goodsLength) {
        this.goodsLength = goodsLength;
    }

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TKGoodsOwner getOwner() {
        return owner;
    }

    /**
     * Also copies the owner's objectId into ownerId, which is the value saveInBackground actually
     * stores, so owner must be non-null.
     */
    public void setOwner(TKGoodsOwner owner) {
        this.owner = owner;
        this.setOwnerId(owner.getObjectId());
    }

    public TKTrucker getTrucker() {
        return trucker;
    }

    /**
     * Also copies the trucker's objectId into truckerId, which saveInBackground turns into the
     * stored pointer, so trucker must be non-null.
     */
    public void setTrucker(TKTrucker trucker) {
        this.trucker = trucker;
        this.setTruckerId(trucker.getObjectId());
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public TKInsuranceOrder getInsuranceOrder() {
        return insuranceOrder;
    }

    public TKTask() {
        status = TKTaskStatus.NEW;
    }

    /**
     * Builds a task from a fetched TKTask record. The record must carry an owner user, because
     * companyName and ownerId are read from it directly. The trucker and insurance order are
     * optional. A status or goods type that cannot be parsed falls back to UNKNOWN or TEXTILE
     * instead of failing.
     */
    public static TKTask castFromAVObject(AVObject obj) {
        TKTask task = new TKTask();
        task.setObjectId(obj.getObjectId());
        task.setCreateAt(obj.getCreatedAt());
        task.setUpdateAt(obj.getUpdatedAt());
        String statusString = obj.getString("status");
        // valueOf throws on a null or unrecognised string, and either case becomes UNKNOWN. It is
        // case-sensitive: "DONE" maps to DONE, while "done" maps to UNKNOWN.
        try {
            task.status = TKTaskStatus.valueOf(statusString);
        } catch (Exception e) {
            task.status = TKTaskStatus.UNKNOWN;
        }
        task.setCompanyName(obj.getAVUser("owner").getString("companyName"));
        // The origin point is stored as a geo point and the destination as a string, so the two
        // are read differently.
        AVGeoPoint point = obj.getAVGeoPoint("fromLocation");
        TKPoint tkPoint = null;
        if (point != null) {
            tkPoint = new TKPoint(point);
        }
        TKAddress fromAddress = new TKAddress(obj.getString("fromProvince"), obj.getString("fromCity"), obj.getString(("fromDistrict")), tkPoint);
        // Reset so that a missing destination point does not inherit the origin's point.
        tkPoint = null;
        // This string is the toString form written by saveInBackground, parsed back by TKPoint's
        // String constructor, so those two must stay in step.
        if (obj.getString("toLocation") != null) {
            tkPoint = new TKPoint(obj.getString("toLocation"));
        }
        TKAddress toAddress = new TKAddress(obj.getString("toProvince"), obj.getString("toCity"), obj.getString("toDistrict"), tkPoint);
        task.setFromAddress(fromAddress);
        task.setToAddress(toAddress);

        // The owner is attached as a typed object only when its role is GOODSOWNER. ownerId is set
        // unconditionally below, so it is filled for any role.
        TKUser user = TKUser.getRealUser(obj.getAVUser("owner"));
        if(user.getRole() == TKUser.TKRole.GOODSOWNER) {
            task.setOwner((TKGoodsOwner) user);
        }

        task.setOwnerId(obj.getAVUser("owner").getObjectId());
        task.setLoadDate(obj.getDate("loadDate"));
        task.setTruckType(obj.getString("truckType"));
        task.setTruckLength(obj.getInt("truckLength"));
        // A missing or unknown goods type defaults to TEXTILE.
        try {
            task.setGoodsType(TKTaskGoodsType.valueOf(obj.getString("goodsType")));
        } catch (Exception e) {
            task.setGoodsType(TKTaskGoodsType.TEXTILE);
        }
        task.setGoodsWeight(obj.getInt("goodsWeight"));
        task.setGoodsHeight(obj.getInt("goodsHeight"));
        task.setGoodsWidth(obj.getInt("goodsWidth"));
        task.setGoodsLength(obj.getInt("goodsLength"));
        task.setPrice(obj.getNumber("price"));
        task.setRemark(obj.getString("remark"));

        // truckerId comes from the pointer even when that user's role is not TRUCKER, so truckerId
        // can be present while trucker stays null.
        AVUser trucker = obj.getAVUser("trucker");
        if(trucker != null) {
            task.setTruckerId(trucker.getObjectId());

            user = TKUser.getRealUser(trucker);
            if(user.getRole() == TKUser.TKRole.TRUCKER) {
                task.setTrucker((TKTrucker)user);
            }
        }

        if(obj.getAVObject("insuranceOrder") != null) {
            task.insuranceOrder = TKInsuranceOrder.castFromAVObject(obj.getAVObject("insuranceOrder"));
        }
        task.payed = obj.getBoolean("payed");
        task.processDate = obj.getDate("processDate");
        task.finishDate = obj.getDate("finishDate");
        task.acceptCount = obj.getInt("acceptCount");
        // origPrice is read from the "orgPrice" key, and bidPrice then starts equal to price.
        task.origPrice = obj.getNumber("orgPrice");
        task.bidPrice = task.price;

        return task;
    }

    /**
     * Writes the task's editable fields to a TKTask AVObject and saves it asynchronously. ownerId
     * is checked first and fails with code -1 before any network call. fromAddress and toAddress
     * must be non-null because they are dereferenced. Status, payed, the process and finish dates,
     * acceptCount and the insurance order are not written here.
     */
    public void saveInBackground(final TKCallback callback) {
        if(ownerId == null) {
            callback.internalDone(new AVException(-1, "ownerId is null"));
            return;
        }

        AVObject obj = new AVObject("TKTask");

        // Anyone may read the record, but write access goes only to the user logged in at save
        // time.
        AVACL acl = new AVACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(AVUser.getCurrentUser(), true);
        obj.setACL(acl);

        obj.setObjectId(objectId);
        obj.put("fromProvince", fromAddress.getProvince());
        obj.put("fromCity", fromAddress.getCity());
        obj.put("fromDistrict", fromAddress.getDistrict());
        // The origin is written as a geo point, matching how castFromAVObject reads fromLocation.
        if(fromAddress.getLocation() != null)
            obj.put("fromLocation",
                    new AVGeoPoint(fromAddress.getLocation().getLatitude(), fromAddress.getLocation().getLongitude()));
        obj.put("toProvince", toAddress.getProvince());
        obj.put("toCity", toAddress.getCity());
        obj.put("toDistrict", toAddress.getDistrict());
        // The destination is written in its toString form, which is the string castFromAVObject
        // parses.
        if(toAddress.getLocation() != null)
            obj.put("toLocation", toAddress.getLocation().toString());
        try {
            // Owner and trucker are stored as user pointers built from their ids alone. A failure
            // building either is passed to the callback and the save is abandoned.
            obj.put("owner", AVObject.createWithoutData(AVUser.class, ownerId));
        } catch (AVException e) {
            e.printStackTrace();
            callback.internalDone(e);
            return;
        }

        // A null or empty truckerId leaves the trucker pointer unset.
        if(truckerId != null && truckerId.length() != 0) {
            try {
                obj.put("trucker", AVObject.createWithoutData(AVUser.class, truckerId));
            } catch (AVException e) {
                e.printStackTrace();
                callback.internalDone(e);
                return;
            }
        }
        obj.put("loadDate", loadDate);
        obj.put("truckType", truckType);
        obj.put("truckLength", truckLength);
        obj.put("goodsType", goodsType);
        obj.put("goodsWeight", goodsWeight);
        obj.put("goodsHeight", goodsHeight);
        obj.put("goodsWidth", goodsWidth);
        obj.put("goodsLength", goodsLength);
        obj.put("price", price);
        obj.put("remark", remark);

        obj.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                callback.internalDone(e);
            }
        });
    }

    /**
     * Calls the acceptTask cloud function with only this task's objectId. The returned object is
     * ignored, and only the error reaches the callback.
     */
    public void accept(final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("task", objectId);
        AVCloud.callFunctionInBackground("acceptTask", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                callback.internalDone(e);
            }
        });
    }

    /**
     * Calls the same acceptTask cloud function as accept(callback), but also sends the given price
     * alongside the task id.
     */
    public void accept(Number price, final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("task", objectId);
        parameters.put("price", price);
        AVCloud.callFunctionInBackground("acceptTask", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                callback.internalDone(e);
            }
        });
    }

    /**
     * Calls unAcceptTask with this task's objectId and passes only the error on.
     */
    public void unAccept(final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("task", objectId);
        AVCloud.callFunctionInBackground("unAcceptTask", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                callback.internalDone(e);
            }
        });
    }

    /**
     * Lists the accept entries for this task by querying TKAcceptList for rows whose task pointer
     * refers to this objectId.
     */
    public void getAcceptUsers(final TKQueryCallback<TKAccept> callback) {
        AVQuery<AVObject> query = AVQuery.getQuery("TKAcceptList");
        query.whereEqualTo("task", AVObject.createWithoutData("TKTask", objectId));
        // Includes the linked user so its data arrives with each row rather than as a bare
        // pointer.
        query.include("user");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                // The callback always receives a list, empty when the query failed or found
                // nothing, with null rows skipped, together with the error.
                List<TKAccept> accepts = new ArrayList<TKAccept>();
                if(avObjects != null) {
                    for(AVObject obj : avObjects) {
                        if(obj != null) {
                            TKAccept accept = TKAccept.castFromAVObject(obj);
                            accepts.add(accept);
                        }
                    }
                }
                callback.internalDone0(accepts, e);
            }
        });
    }

    /**
     * Has the setProcessTrucker cloud function assign userId to this task. On success with a
     * returned number, the old price moves to origPrice and price takes the returned value. For
     * example, price 1000 and a reply of 900 leave origPrice at 1000 and price at 900. Only this
     * in-memory object changes, and bidPrice and truckerId keep their values.
     */
    public void setProcessTrucker(String userId, final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("task", objectId);
        parameters.put("user", userId);
        AVCloud.callFunctionInBackground("setProcessTrucker", parameters, new FunctionCallback<Number>() {
            @Override
            public void done(Number object, AVException e) {
                // An error or a null reply leaves both prices unchanged.
                if(e == null && object != null){
                    origPrice = price;
                    price = object;
                }
                callback.internalDone(e);
            }
        });
    }

    /**
     * Calls destroyTask with this task's objectId. No local field changes, and only the error is
     * reported.
     */
    public void destroy(final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("task", objectId);
        AVCloud.callFunctionInBackground("destroyTask", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                callback.internalDone(e);
            }
        });
    }

    /**
     * Calls finishTask with this task's objectId. Local status and finishDate are not updated
     * here, because only castFromAVObject assigns them, so a fresh fetch is needed to see the new
     * values.
     */
    public void finish(final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("task", objectId);
        AVCloud.callFunctionInBackground("finishTask", parameters, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                callback.internalDone(e);
            }
        });
    }

}
