/*
 * Follows a freight task from posting to completion and checks the nearby-trucker search. The
 * owner, once marked verified by an admin write, posts a task. The trucker finds it through
 * address filters and bids, the owner picks the bid and finishes the task, and the trucker then
 * sees it as done. Each change of role is a Cloud.signUp or Cloud.logIn, and userTasks queries for
 * whoever is current.
 */
package com.jalvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvalor.sdk.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TaskFlowTest {
    private static final String OWNER = "13800000011";
    private static final String TRUCKER = "13800000012";

    /**
     * Returns the current user's tasks in one status, so it depends on the last sign-up or log-in.
     */
    private static List<TKTask> userTasks(TKTask.TKTaskStatus status) {
        Cloud.Found<TKTask> found = new Cloud.Found<>();
        TKQuery.queryUserTask(TKUser.getCurrentUser(), 0, 10, status, found);
        return found.get();
    }

    @Test
    public void ownerPostsTruckerBidsOwnerPicksAndFinishes() throws Exception {
        TKUser owner = Cloud.signUp(OWNER, TKUser.TKRole.GOODSOWNER);
        // The owner is marked verified directly on the server before posting.
        Cloud.adminUpdateUser(owner, "isVerified", true, "verifyStatus", "VERIFY_SUCCESS");
        TKTask task = new TKTask();
        // TKPoint takes latitude first, as awaitStoredLatitude shows.
        task.setFromAddress(new TKAddress("江苏省", "南京市", "鼓楼区", new TKPoint(32.06, 118.78)));
        task.setToAddress(new TKAddress("上海市", "上海市", "浦东新区", new TKPoint(31.22, 121.54)));
        task.setOwnerId(owner.getObjectId());
        task.setLoadDate(new Date());
        task.setGoodsType(TKTask.TKTaskGoodsType.METAL);
        task.setGoodsWeight(12000);
        task.setPrice(50000);
        Cloud.Done saved = new Cloud.Done();
        task.saveInBackground(saved);
        assertTrue(saved.ok());

        TKUser trucker = Cloud.signUp(TRUCKER, TKUser.TKRole.TRUCKER);
        Cloud.adminUpdateUser(trucker, "isVerified", true, "verifyStatus", "VERIFY_SUCCESS");
        Cloud.Found<TKTask> elsewhere = new Cloud.Found<>();
        // A search starting from another province is not offered the task.
        TKQuery.queryAvailableTask(0, 10, new TKAddress("浙江", null, null, null), null, elsewhere);
        assertEquals(0, elsewhere.get().size());
        Cloud.Found<TKTask> available = new Cloud.Found<>();
        // Province and city names that are prefixes of the stored ones still match, and the
        // destination can be filtered by city alone.
        TKQuery.queryAvailableTask(0, 10, new TKAddress("江苏", "南京", null, null),
                new TKAddress(null, "上海", null, null), available);
        assertEquals(1, available.get().size());
        TKTask found = available.get().get(0);
        assertEquals(TKTask.TKTaskStatus.NEW, found.getStatus());
        assertEquals("浦东新区", found.getToAddress().getDistrict());
        Cloud.Done bid = new Cloud.Done();
        // Bids 45000 against the asking price of 50000.
        found.accept(45000, bid);
        assertTrue(bid.ok());
        // The trucker's own NEW tasks show the bid price.
        assertEquals(45000, userTasks(TKTask.TKTaskStatus.NEW).get(0).getBidPrice().intValue());

        Cloud.logIn(OWNER);
        TKTask mine = userTasks(TKTask.TKTaskStatus.NEW).get(0);
        assertEquals(1, mine.getAcceptCount());
        Cloud.Found<TKAccept> bids = new Cloud.Found<>();
        mine.getAcceptUsers(bids);
        TKAccept accept = bids.get().get(0);
        assertTrue(accept.getUser() instanceof TKTrucker);
        assertEquals(45000, accept.getPrice().intValue());
        Cloud.Done picked = new Cloud.Done();
        // Picking the trucker moves the task into PROCESS. On the same object the price becomes
        // the bid, 45000, and the asked 50000 moves to origPrice.
        mine.setProcessTrucker(accept.getUser().getObjectId(), picked);
        assertTrue(picked.ok());
        assertEquals(45000, mine.getPrice().intValue());
        assertEquals(50000, mine.getOrigPrice().intValue());
        TKTask inProcess = userTasks(TKTask.TKTaskStatus.PROCESS).get(0);
        assertEquals(trucker.getObjectId(), inProcess.getTrucker().getObjectId());
        Cloud.Done finished = new Cloud.Done();
        inProcess.finish(finished);
        assertTrue(finished.ok());
        // Finishing moves the task from PROCESS to DONE.
        assertEquals(0, userTasks(TKTask.TKTaskStatus.PROCESS).size());
        assertEquals(1, userTasks(TKTask.TKTaskStatus.DONE).size());

        Cloud.logIn(TRUCKER);
        TKTask done = userTasks(TKTask.TKTaskStatus.DONE).get(0);
        assertEquals(owner.getObjectId(), done.getOwnerId());
        // The trucker sees the same task as done, with the owner id and a finish date set.
        assertTrue(done.getFinishDate() != null);
    }

    private static void awaitStoredLatitude(TKUser trucker, double latitude) {
        // setLocation takes no callback, so the server copy is polled until it holds the new
        // latitude; the inner get() waits as well, which nests one await inside another.
        Cloud.await(() -> {
            Cloud.Got<TKUser> stored = new Cloud.Got<>();
            TKQuery.getUserById(trucker.getObjectId(), stored);
            // Exact equality holds because the same literal is written and read back.
            return stored.get().getLocation().getLatitude() == latitude;
        });
    }

    @Test
    public void nearbyTruckersAfterUpdateLocation() {
        TKUser far = Cloud.signUp("13800000013", TKUser.TKRole.TRUCKER);
        far.setLocation(new TKPoint(39.90, 116.40));
        awaitStoredLatitude(far, 39.90);
        TKUser near = Cloud.signUp(TRUCKER, TKUser.TKRole.TRUCKER);
        near.setLocation(new TKPoint(31.23, 121.47));
        awaitStoredLatitude(near, 31.23);
        // A goods owner is added, and the search must leave it out.
        Cloud.signUp(OWNER, TKUser.TKRole.GOODSOWNER);

        Cloud.Found<TKTrucker> found = new Cloud.Found<>();
        TKQuery.queryNearTruckers(new TKPoint(31.20, 121.50), 0, 10, found);
        // Both truckers come back, nearest first: near is 0.03 degrees off in each axis from
        // 31.20, 121.50, while far is 8.70 degrees off in latitude.
        assertEquals(2, found.get().size());
        assertEquals(near.getObjectId(), found.get().get(0).getObjectId());
        assertEquals(far.getObjectId(), found.get().get(1).getObjectId());
    }
}
