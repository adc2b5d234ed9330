// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
// The server's cloud functions, run against the store with the server's rights.
package com.avos.avoscloud;

import java.util.Date;
import java.util.List;
import java.util.Map;

class CloudFunctions {
    static Object call(String name, Map<String, ?> params) throws AVException {
        // The caller is the device's current user rather than the user of a session sent with the
        // request, as a LeanCloud cloud function would see it.
        AVUser me = AVUser.getCurrentUser();
        if (me == null) {
            throw new AVException(AVException.OTHER_CAUSE, "未登录");
        }
        switch (name) {
            case "acceptTask":
                return acceptTask(me, task(params), (Number) params.get("price"));
            case "unAcceptTask":
                return unAcceptTask(me, task(params));
            case "setProcessTrucker":
                return setProcessTrucker(me, task(params), (String) params.get("user"));
            case "destroyTask":
                return setStatus(ownTask(me, params), "DELETE", null);
            case "finishTask":
                return finishTask(ownTask(me, params));
            case "comment":
                return comment(params);
            case "updateLocation":
                me.put("location", new AVGeoPoint(((Number) params.get("latitude")).doubleValue(),
                        ((Number) params.get("longitude")).doubleValue()));
                me.save();
                return null;
            case "walletUse":
                return walletUse(me, params);
            default:
                throw new AVException(141, "Cloud function not found: " + name);
        }
    }

    private static AVObject fetched(String className, Object objectId) throws AVException {
        AVObject o = AVObject.createWithoutData(className, (String) objectId);
        o.fetch();
        return o;
    }

    private static AVObject task(Map<String, ?> params) throws AVException {
        return fetched("TKTask", params.get("task"));
    }

    private static AVObject ownTask(AVUser me, Map<String, ?> params) throws AVException {
        AVObject task = task(params);
        if (!me.getObjectId().equals(task.getAVObject("owner").getObjectId())) {
            throw new AVException(AVException.OPERATION_FORBIDDEN, "Only the owner may change the task.");
        }
        return task;
    }

    private static List<AVObject> bids(AVObject task, String truckerId) throws AVException {
        return new AVQuery<AVObject>("TKAcceptList").whereEqualTo("task", task)
                .whereEqualTo("user", AVObject.createWithoutData("_User", truckerId)).find();
    }

    private static void requireNew(AVObject task) throws AVException {
        if (!"NEW".equals(task.getString("status"))) {
            throw new AVException(AVException.OTHER_CAUSE, "任务已被处理");
        }
    }

    /** A bid of the given price, or of the task's own price. */
    private static Object acceptTask(AVUser me, AVObject task, Number price) throws AVException {
        requireNew(task);
        if (!bids(task, me.getObjectId()).isEmpty()) {
            throw new AVException(AVException.OTHER_CAUSE, "已经接过该任务");
        }
        AVObject bid = new AVObject("TKAcceptList");
        bid.put("task", task);
        bid.put("user", me);
        bid.put("price", price != null ? price : task.getNumber("price"));
        bid.save();
        task.put("acceptCount", task.getInt("acceptCount") + 1);
        task.save();
        return null;
    }

    private static Object unAcceptTask(AVUser me, AVObject task) throws AVException {
        requireNew(task);
        List<AVObject> bids = bids(task, me.getObjectId());
        if (bids.isEmpty()) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
        }
        bids.get(0).delete();
        task.put("acceptCount", task.getInt("acceptCount") - 1);
        task.save();
        return null;
    }

    /** Gives the task to the chosen bidder at the bid's price, and answers that price. */
    private static Object setProcessTrucker(AVUser me, AVObject task, String truckerId) throws AVException {
        task = ownTask(me, java.util.Collections.singletonMap("task", task.getObjectId()));
        requireNew(task);
        List<AVObject> bids = bids(task, truckerId);
        if (bids.isEmpty()) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
        }
        Number price = bids.get(0).getNumber("price");
        task.put("trucker", AVObject.createWithoutData("_User", truckerId));
        task.put("processDate", new Date());
        task.put("orgPrice", task.getNumber("price"));
        task.put("price", price);
        setStatus(task, "PROCESS", null);
        return price;
    }

    /** Moves the task out of NEW; its bids leave the accept list, which holds pending bids only. */
    private static Object setStatus(AVObject task, String status, String dateKey) throws AVException {
        for (AVObject bid : new AVQuery<AVObject>("TKAcceptList").whereEqualTo("task", task).setLimit(Integer.MAX_VALUE).find()) {
            bid.delete();
        }
        task.put("status", status);
        if (dateKey != null) {
            task.put(dateKey, new Date());
        }
        task.save();
        return null;
    }

    /** Ends the task; a paid task's price goes to the trucker's wallet. */
    private static Object finishTask(AVObject task) throws AVException {
        if (!"PROCESS".equals(task.getString("status"))) {
            throw new AVException(AVException.OTHER_CAUSE, "任务未在进行中");
        }
        setStatus(task, "DONE", "finishDate");
        AVObject trucker = task.getAVObject("trucker");
        if (task.getBoolean("payed") && trucker != null) {
            trucker.fetch();
            addToWallet(trucker, task.getNumber("price").longValue(), "TASK", null);
        }
        return null;
    }

    private static void addToWallet(AVObject user, long amount, String type, AVObject usage) throws AVException {
        user.put("wallet", user.getNumber("wallet").longValue() + amount);
        user.save();
        AVObject detail = new AVObject("TKWalletDetail");
        detail.put("user", user);
        detail.put("type", type);
        detail.put("amount", Math.abs(amount));
        detail.put("usage", usage);
        detail.save();
    }

    /** Stores the rating and sets the rated user's star to the rounded mean of all ratings. */
    private static Object comment(Map<String, ?> params) throws AVException {
        AVObject to = fetched("_User", params.get("to"));
        AVObject comment = new AVObject("TKComments");
        comment.put("from", AVObject.createWithoutData("_User", (String) params.get("from")));
        comment.put("to", to);
        comment.put("star", params.get("star"));
        comment.put("text", params.get("text"));
        comment.save();
        double sum = 0;
        List<AVObject> all = new AVQuery<AVObject>("TKComments").whereEqualTo("to", to).setLimit(Integer.MAX_VALUE).find();
        for (AVObject c : all) {
            sum += c.getInt("star");
        }
        to.put("star", (int) Math.round(sum / all.size()));
        to.save();
        return null;
    }

    /** Pays a phone charge or a withdrawal out of the wallet, after checking the SMS code sent to the user. */
    private static Object walletUse(AVUser me, Map<String, ?> params) throws AVException {
        AVOSCloud.verifySMSCode(me.getMobilePhoneNumber(), (String) params.get("sms"));
        String type = String.valueOf(Store.encode(params.get("type")));
        long amount = ((Number) params.get("amount")).longValue();
        me.fetch();
        if (amount <= 0 || me.getNumber("wallet").longValue() < amount) {
            throw new AVException(AVException.OTHER_CAUSE, "余额不足");
        }
        AVObject usage = new AVObject("TKWalletUsage");
        usage.put("type", type);
        usage.put("amount", amount);
        if ("PHONE_CHARGE".equals(type)) {
            usage.put("mobilePhone", me.getMobilePhoneNumber());
            usage.put("status", "SUCCESS");
        } else if ("WITHDRAWAL".equals(type)) {
            for (String key : new String[]{"bankName", "bankCardNumber", "bankUserName"}) {
                usage.put(key, params.get(key));
            }
            usage.put("status", "PROCESS");
        } else {
            throw new AVException(AVException.OTHER_CAUSE, "不支持的类型");
        }
        usage.save();
        addToWallet(me, -amount, type, usage);
        return null;
    }
}
