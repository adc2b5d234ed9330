/*
 * Wraps AVQuery from the cloud SDK to fetch the app's tasks, truckers, users, articles, comments,
 * add requests, orders, wallet and other records, all asynchronously. Each static method builds
 * its own query from filters, includes of pointed-to objects and optional skip and limit paging,
 * then runs it in the background. In the query callback, raw AVObject or AVUser rows are turned
 * into SDK models through a castFromAVObject or getRealUser step, and most loops skip null rows.
 * Results reach the caller through internalDone0 with a list or map plus the error, internalDone
 * with one object, a count or an early error, or onSuccess for update info. The class holds no
 * fields, so calls share no state and need no order.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKQuery {

  /**
   * Lists tasks still in status NEW, newest first, filtered by pickup and delivery address. skip
   * and num page the result: skip 20 with num 10 gives the 21st to 30th newest matching tasks. A
   * null address, or a null part of one, adds no filter for that part.
   */
  public static void queryAvailableTask(int skip, int num, TKAddress fromAddress, TKAddress toAddress,
      final TKQueryCallback<TKTask> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKTask");
    if (fromAddress != null) {
      String fromProvince = fromAddress.getProvince();
      String fromCity = fromAddress.getCity();
      String fromDistrict = fromAddress.getDistrict();
      // whereContains is a substring match, so each given part narrows the result on its own; with
      // only a province set, tasks from any city whose fromProvince contains that text match.
      if (fromProvince != null) query.whereContains("fromProvince", fromProvince);
      if (fromCity != null) query.whereContains("fromCity", fromCity);
      if (fromDistrict != null) query.whereContains("fromDistrict", fromDistrict);
    }
    if (toAddress != null) {
      String toProvince = toAddress.getProvince();
      String toCity = toAddress.getCity();
      String toDistrict = toAddress.getDistrict();
      if (toProvince != null) query.whereContains("toProvince", toProvince);
      if (toCity != null) query.whereContains("toCity", toCity);
      if (toDistrict != null) query.whereContains("toDistrict", toDistrict);
    }
    query.whereEqualTo("status", TKTask.TKTaskStatus.NEW);
    query.setLimit(num);
    // A skip of zero or below is left unset, so the query starts at the first match.
    if (skip > 0) query.setSkip(skip);
    query.addDescendingOrder("createdAt");
    // These includes fetch the owner, the insurance order and its detail in the same request, so
    // the returned tasks come with those objects already loaded.
    query.include("owner.companyName");
    query.include("insuranceOrder");
    query.include("insuranceOrder.insuranceDetail");
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        // The list is created before the null check, so the caller gets a non-null list together
        // with e even when the find failed.
        List<TKTask> tasks = new ArrayList<TKTask>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKTask task = TKTask.castFromAVObject(avObject);
              tasks.add(task);
            }
          }
        }
        internalCallback.internalDone0(tasks, e);
      }
    });
  }

  /**
   * Lists trucker users by distance from location, nearest first, as whereNear orders by distance.
   * location must not be null, since its coordinates are read while the query is built.
   */
  public static void queryNearTruckers(TKPoint location, int skip, int num, final TKQueryCallback<TKTrucker>
      internalCallback) {
    AVQuery<AVUser> query = AVUser.getQuery();
    query.whereEqualTo("role", TKUser.TKRole.TRUCKER);
    query.whereNear("location", new AVGeoPoint(location.getLatitude(), location.getLongitude()));
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVUser>() {
      @Override
      public void done(List<AVUser> avObjects, AVException e) {
        List<TKTrucker> tasks = new ArrayList<TKTrucker>();
        if (avObjects != null) {
          for (AVUser avObject : avObjects) {
            // getRealUser resolves each raw user to its role-specific TKUser; the role is checked
            // again here, so only truckers are cast to TKTrucker and kept.
            TKUser user = TKUser.getRealUser(avObject);
            if (user.getRole() == TKUser.TKRole.TRUCKER)
              tasks.add((TKTrucker) user);
          }
        }
        internalCallback.internalDone0(tasks, e);
      }
    });
  }

  /**
   * Lists a user's tasks in one status, newest first. Truckers get tasks assigned to them, goods
   * owners get the tasks they own, and a trucker asking for NEW tasks gets the tasks from his
   * accept list through a separate query. Any other role ends at once with an error and sends no
   * request.
   */
  public static void queryUserTask(TKUser user, int skip, int num, TKTask.TKTaskStatus taskStatus,
                                   final TKQueryCallback<TKTask> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKTask");
    // The status is compared in its string form; in the trucker NEW branch this query is never
    // run, so this filter does not apply there.
    query.whereEqualTo("status", taskStatus.toString());
    if (user.getRole() == TKUser.TKRole.TRUCKER) {
      try {
        // A trucker's new tasks are the ones listed in his accept list
        if (taskStatus == TKTask.TKTaskStatus.NEW) {
          // Each TKAcceptList row links this trucker to one task and holds his price; paging and
          // order here apply to those rows, not to the tasks themselves.
          AVQuery<AVObject> raQuery = AVQuery.getQuery("TKAcceptList");
          // createWithoutData builds a pointer from the id alone without fetching the user; its
          // checked AVException is why this block sits in a try.
          raQuery.whereEqualTo("user", AVUser.createWithoutData(AVUser.class, user.getObjectId()));
          raQuery.addDescendingOrder("createdAt");
          raQuery.include("task");
          raQuery.include("task.owner");
          raQuery.include("task.insuranceOrder");
          raQuery.include("task.insuranceOrder.insuranceDetail");
          raQuery.setLimit(num);
          if (skip > 0) raQuery.setSkip(skip);
          raQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
              List<TKTask> tasks = new ArrayList<TKTask>();
              if (avObjects != null) {
                for (AVObject avObject : avObjects) {
                  // Rows whose task pointer is missing are dropped, so fewer than num tasks can
                  // come back for a full page of rows.
                  if (avObject != null && avObject.getAVObject("task") != null) {
                    TKTask task = TKTask.castFromAVObject(avObject.getAVObject("task"));
                    // The accept row's price is copied onto the task as its bid price, so each
                    // task carries this trucker's own offer.
                    task.setBidPrice(avObject.getNumber("price"));
                    tasks.add(task);
                  }
                }
              }
              internalCallback.internalDone0(tasks, e);
            }
          });
          // Returning here keeps the outer query from also running; the answer comes only from the
          // accept list callback above.
          return;
        }
        // For any other status a trucker sees the tasks whose trucker pointer is himself.
        query.whereEqualTo("trucker", AVUser.createWithoutData(AVUser.class, user.getObjectId()));
      } catch (AVException e) {
        // internalDone with only the error reports a failure before any request was sent, unlike
        // internalDone0, which also carries a list.
        internalCallback.internalDone(e);
        return;
      }
      // The other party is fetched along: the owner for a trucker here, the trucker for an owner
      // in the branch below.
      query.include("owner");
    } else if (user.getRole() == TKUser.TKRole.GOODSOWNER) {
      query.include("trucker");
      try {
        query.whereEqualTo("owner", AVUser.createWithoutData(AVUser.class, user.getObjectId()));
      } catch (AVException e) {
        internalCallback.internalDone(e);
        return;
      }
    } else {
      // Error code -1 reports a role that maps to no task field; no query is run.
      AVException e = new AVException(-1, "User role not trucker or goodsowner");
      internalCallback.internalDone(e);
      return;
    }
    // Both role branches meet here for the shared order, includes and paging.
    query.addDescendingOrder("createdAt");
    query.include("insuranceOrder");
    query.include("insuranceOrder.insuranceDetail");
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKTask> tasks = new ArrayList<TKTask>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKTask task = TKTask.castFromAVObject(avObject);
              tasks.add(task);
            }
          }
        }
        internalCallback.internalDone0(tasks, e);
      }
    });
  }

  /**
   * Fetches one user by object id and resolves it through getRealUser; when no user comes back,
   * the callback gets a null user along with the error.
   */
  public static void getUserById(String userId, final TKGetCallback<TKUser> internalCallback) {
    AVQuery<AVUser> query = AVUser.getQuery();
    query.getInBackground(userId, new GetCallback<AVUser>() {
      @Override
      public void done(AVUser avObject, AVException e) {
        TKUser user = null;
        if (avObject != null) {
          user = TKUser.getRealUser(avObject);
        }
        internalCallback.internalDone(user, e);
      }
    });
  }

  /**
   * Typed fetch: the result already has classType, so it is passed through unchanged.
   */
  public static <T extends AVObject> void getObjectById(String objectId, Class<T> classType, final TKGetCallback<T>
          internalCallback) {
    AVQuery<T> query = AVObject.getQuery(classType);
    query.getInBackground(objectId, new GetCallback<T>() {
      @Override
      public void done(T avObject, AVException e) {
        internalCallback.internalDone(avObject, e);
      }
    });
  }

  /**
   * Same fetch when the class is known only by name; the caller gets a plain AVObject.
   */
  public static void getObjectById(String objectId, String className, final TKGetCallback<AVObject>
          internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery(className);
    query.getInBackground(objectId, new GetCallback<AVObject>() {
      @Override
      public void done(AVObject avObject, AVException e) {
        internalCallback.internalDone(avObject, e);
      }
    });
  }

  /**
   * Public articles are those with no sendTo field; they come newest first, with pictures and
   * author fetched along.
   */
  public static void queryPublicArticles(int skip, int num, final TKQueryCallback<TKArticle> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKArticle");
    query.addDescendingOrder("createdAt");
    query.whereDoesNotExist("sendTo");
    query.include("pictures");
    query.include("author");
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKArticle> articles = new ArrayList<TKArticle>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKArticle article = TKArticle.castFromAVObject(avObject);
              articles.add(article);
            }
          }
        }
        internalCallback.internalDone0(articles, e);
      }
    });
  }

  /**
   * Lists comments on one article, newest first, matched by a pointer built from articleId, with
   * the commenter and the user replied to fetched along.
   */
  public static void queryPublicArticleComments(String articleId, int skip, int num, final TKQueryCallback<TKArticleComment> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKArticleComment");
    query.addDescendingOrder("createdAt");
    query.whereEqualTo("article", AVObject.createWithoutData("TKArticle", articleId));
    query.include("user");
    query.include("toUser");
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKArticleComment> articles = new ArrayList<TKArticleComment>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKArticleComment article = TKArticleComment.castFromAVObject(avObject);
              articles.add(article);
            }
          }
        }
        internalCallback.internalDone0(articles, e);
      }
    });
  }

  /**
   * Private articles are those whose sendTo pointer is this user.
   */
  public static void queryPrivateArticles(String userId, int skip, int num, final TKQueryCallback<TKArticle> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKArticle");
    query.addDescendingOrder("createdAt");
    try {
      query.whereEqualTo("sendTo", AVObject.createWithoutData(AVUser.class, userId));
    } catch (AVException e) {
      // If the pointer cannot be built, the error is printed and reported, and no request is sent.
      e.printStackTrace();
      internalCallback.internalDone(e);
      return;
    }
    query.include("pictures");
    query.include("author");
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKArticle> articles = new ArrayList<TKArticle>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKArticle article = TKArticle.castFromAVObject(avObject);
              articles.add(article);
            }
          }
        }
        internalCallback.internalDone0(articles, e);
      }
    });
  }

  /**
   * Articles this user wrote that have no sendTo, that is, his public posts.
   */
  public static void querySendedPublicArticles(String userId, int skip, int num, final TKQueryCallback<TKArticle> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKArticle");
    query.addDescendingOrder("createdAt");
    try {
      query.whereEqualTo("author", AVObject.createWithoutData(AVUser.class, userId));
      query.whereDoesNotExist("sendTo");
    } catch (AVException e) {
      e.printStackTrace();
      internalCallback.internalDone(e);
      return;
    }
    query.include("pictures");
    query.include("author");
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKArticle> articles = new ArrayList<TKArticle>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKArticle article = TKArticle.castFromAVObject(avObject);
              articles.add(article);
            }
          }
        }
        internalCallback.internalDone0(articles, e);
      }
    });
  }

  /**
   * Counterpart of the method above: his articles that do have a sendTo, with the recipient
   * fetched along so it can be shown.
   */
  public static void querySendedPrivateArticles(String userId, int skip, int num, final TKQueryCallback<TKArticle> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKArticle");
    query.addDescendingOrder("createdAt");
    try {
      query.whereEqualTo("author", AVObject.createWithoutData(AVUser.class, userId));
      query.whereExists("sendTo");
    } catch (AVException e) {
      e.printStackTrace();
      internalCallback.internalDone(e);
      return;
    }
    query.include("pictures");
    query.include("sendTo");
    query.include("author");
    query.setLimit(num);
    if (skip > 0) query.setSkip(skip);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKArticle> articles = new ArrayList<TKArticle>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKArticle article = TKArticle.castFromAVObject(avObject);
              articles.add(article);
            }
          }
        }
        internalCallback.internalDone0(articles, e);
      }
    });
  }

  /**
   * Counts articles sent to this user with read false; only the number comes back, not the rows.
   */
  public static void queryUnreadPrivateArticlesCount(String userId, final TKCountCallback internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKArticle");
    query.whereEqualTo("read", false);
    try {
      query.whereEqualTo("sendTo", AVObject.createWithoutData(AVUser.class, userId));
    } catch (AVException e) {
      e.printStackTrace();
      internalCallback.internalDone(e);
      return;
    }
    // The count and the error go to the caller together; on failure the count is whatever the SDK
    // passes.
    query.countInBackground(new CountCallback() {
      @Override
      public void done(int i, AVException e) {
        internalCallback.internalDone(i, e);
      }
    });
  }

  /**
   * Gathers unread comments for a user from two sources joined by OR: comments whose toUser is
   * him, and comments on any article he wrote. Both parts run as one query on the server, and no
   * paging is set.
   */
  public static void queryUnreadArticleComments(String userId, final TKQueryCallback<TKArticleComment> internalCallback) {
    AVQuery<AVObject> query1 = AVQuery.getQuery("TKArticleComment");
    AVQuery<AVObject> query2 = AVQuery.getQuery("TKArticleComment");
    query1.whereEqualTo("read", false);
    try {
      query1.whereEqualTo("toUser", AVObject.createWithoutData(AVUser.class, userId));
      query2.whereEqualTo("read", false);
      AVQuery<AVObject> articleQuery = AVQuery.getQuery("TKArticle");
      articleQuery.whereEqualTo("author", AVObject.createWithoutData(AVUser.class, userId));
      // whereMatchesQuery keeps comments whose article pointer points to an article matching
      // articleQuery, here one authored by this user.
      query2.whereMatchesQuery("article", articleQuery);
    } catch (AVException e) {
      e.printStackTrace();
      internalCallback.internalDone(e);
      return;
    }
    List<AVQuery<AVObject>> queries = new ArrayList<>();
    queries.add(query1);
    queries.add(query2);
    AVQuery<AVObject> query = AVQuery.or(queries);
    // The includes are set on the combined query, which is the one that actually runs.
    query.include("user");
    query.include("toUser");
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKArticleComment> articles = new ArrayList<TKArticleComment>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKArticleComment article = TKArticleComment.castFromAVObject(avObject);
              articles.add(article);
            }
          }
        }
        internalCallback.internalDone0(articles, e);
      }
    });
  }

  /**
   * Plain holder for the newest release above the current version, filled in getUpdateInfo.
   */
  public static class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String url;
    public boolean forceUpgrade;
    public String description;
  }

  /**
   * Looks for releases whose versionCode is above curVersionCode, highest first, and reports only
   * the top one. Example: current 5 with releases 4, 6 and 7 finds 7 and 6, and updateInfo
   * describes 7. With no newer release, updateInfo stays null.
   */
  public static void getUpdateInfo(final int curVersionCode, final TKGetCallback<UpdateInfo> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("Release");
    query.addDescendingOrder("versionCode");
    query.whereGreaterThan("versionCode", curVersionCode);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        UpdateInfo updateInfo = null;
        // The error is not read here; whenever the list is null or empty, onSuccess receives null,
        // which the caller treats like having no update.
        if (avObjects != null && avObjects.size() > 0) {
          updateInfo = new UpdateInfo();
          updateInfo.versionCode = avObjects.get(0).getInt("versionCode");
          updateInfo.versionName = avObjects.get(0).getString("versionName");
          // The URL is taken from the file stored in the apk field.
          updateInfo.url = avObjects.get(0).getAVFile("apk").getUrl();
          updateInfo.forceUpgrade = avObjects.get(0).getBoolean("forceUpgrade");
          updateInfo.description = avObjects.get(0).getString("description");

        }
        internalCallback.onSuccess(updateInfo);
      }
    });
  }

  /**
   * Searches users by one text in three ways joined by OR: name containing it, mobile phone number
   * equal to it, or company name containing it.
   */
  public static void queryUser(String searchContent,
                               final TKQueryCallback<TKUser> internalCallback) {
    AVQuery<AVUser> query = AVUser.getQuery();
    AVQuery<AVUser> query1 = AVUser.getQuery();
    AVQuery<AVUser> query2 = AVUser.getQuery();
    AVQuery<AVUser> query3 = AVUser.getQuery();
    query1.whereContains("name", searchContent);
    query2.whereEqualTo("mobilePhoneNumber", searchContent);
    query3.whereContains("companyName", searchContent);
    List<AVQuery<AVUser>> queries = new ArrayList<>();
    queries.add(query1);
    queries.add(query2);
    queries.add(query3);
    query = AVQuery.or(queries);
    query.findInBackground(new FindCallback<AVUser>() {
      @Override
      public void done(List<AVUser> avObjects, AVException e) {
        List<TKUser> users = new ArrayList<TKUser>();
        if (avObjects != null) {
          for (AVUser avObject : avObjects) {
            // Each user goes through getRealUser, so the list holds role-specific user types;
            // there is no null check in this loop.
            users.add(TKUser.getRealUser(avObject));
          }
        }
        internalCallback.internalDone0(users, e);
      }
    });
  }

  /**
   * Counts this user's add requests with isRead false; _User is the backend's class name for
   * users.
   */
  public static void queryUnreadAddRequestCount(String userId,
                                                final TKCountCallback internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKAddRequest");
    query.whereEqualTo("isRead", false);
    query.whereEqualTo("to", AVObject.createWithoutData("_User", userId));
    query.countInBackground(new CountCallback() {
      @Override
      public void done(int i, AVException e) {
        internalCallback.internalDone(i, e);
      }
    });
  }

  /**
   * Pages the add requests sent to this user with the sender fetched along; requests without a
   * from pointer are left out.
   */
  public static void queryUnreadAddRequests(String userId,
                                            int skip, int limit,
                                            final TKQueryCallback<TKAddRequest> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKAddRequest");
    query.whereEqualTo("to", AVObject.createWithoutData("_User", userId));
    query.whereExists("from");
    query.include("from");
    // skip and limit are set as given here, zero included, without the skip > 0 check used
    // elsewhere.
    query.setSkip(skip);
    query.setLimit(limit);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKAddRequest> addRequests = new ArrayList<TKAddRequest>();
        if (avObjects != null) {
          // Fetched requests are marked as read
          for (AVObject avObject : avObjects) {
            avObject.put("isRead", true);
            addRequests.add(TKAddRequest.castFromAVObject(avObject));
          }
          // The read flags are saved in the background and the save's outcome is not passed on;
          // the caller is answered below without waiting for it.
          AVObject.saveAllInBackground(avObjects, new SaveCallback() {
            @Override
            public void done(AVException e) {

            }
          });
        }
        // The find error is passed on. On failure the caller gets an empty list and the error.
        internalCallback.internalDone0(addRequests, e);
      }
    });
  }

  /**
   * Loads the group-buy types with no filter, order or paging and casts each non-null row.
   */
  public static void queryGroupBuyTypes(final TKQueryCallback<TKGroupBuyType> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKGroupBuyType");
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKGroupBuyType> groupBuyTypes = new ArrayList<TKGroupBuyType>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              TKGroupBuyType task = TKGroupBuyType.castFromAVObject(avObject);
              groupBuyTypes.add(task);
            }
          }
        }
        internalCallback.internalDone0(groupBuyTypes, e);
      }
    });
  }

  /**
   * Builds a key to URL map from TKCommonUrl rows; rows missing key or url are skipped, and when
   * two rows share a key, the one read later overwrites the earlier.
   */
  public static void queryCommonUrls(final TKGetCallback<Map<String, String>> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKCommonUrl");
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        Map<String, String> urlMap = new HashMap<String, String>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null && avObject.getString("key") != null && avObject.getString("url") != null) {
              urlMap.put(avObject.getString("key"), avObject.getString("url"));
            }
          }
        }
        internalCallback.internalDone0(urlMap, e);
      }
    });
  }

  /**
   * Pages a user's group-buy codes, optionally narrowed to one order number; a null orderNo
   * returns codes for all his orders.
   */
  public static void queryGroupBuyCode(String userId, String orderNo, int skip, int limit,
                                       final TKQueryCallback<TKGroupBuyCode> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKGroupBuyCode");
    query.whereEqualTo("user", AVObject.createWithoutData("_User", userId));
    if (orderNo != null)
      query.whereEqualTo("orderNo", orderNo);
    query.include("user");
    // The dotted include fetches detail and the pictures under it in the same request.
    query.include("detail.pictures");
    // skip and limit are the builder forms of setSkip and setLimit and apply as given, even when
    // zero.
    query.skip(skip);
    query.limit(limit);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKGroupBuyCode> groupBuyCodeList = new ArrayList<TKGroupBuyCode>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              groupBuyCodeList.add(TKGroupBuyCode.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(groupBuyCodeList, e);
      }
    });
  }


  /**
   * Loads trade details whose type equals the given string, with no paging or order.
   */
  public static void queryCoalTradeDetails(String type, final TKQueryCallback<TKCoalTradeDetail> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKCoalTradeDetail");
    query.whereEqualTo("type", type);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKCoalTradeDetail> results = new ArrayList<TKCoalTradeDetail>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              results.add(TKCoalTradeDetail.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(results, e);
      }
    });
  }

  /**
   * Coal trade orders share the TKOrder class with group-buy orders; the type value COALTRADE
   * tells them apart.
   */
  public static void queryCoalTradeOrders(String userId, int skip, int limit,
                                          final TKQueryCallback<TKCoalTradeOrder> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKOrder");
    query.whereEqualTo("user", AVObject.createWithoutData("_User", userId));
    query.whereEqualTo("type", "COALTRADE");
    query.include("user");
    query.include("coalTradeDetail");
    query.skip(skip);
    query.limit(limit);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKCoalTradeOrder> orders = new ArrayList<TKCoalTradeOrder>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              orders.add(TKCoalTradeOrder.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(orders, e);
      }
    });
  }

  /**
   * Finds insurances whose goodsTypes matches the goods type's string form; a null goodsType fails
   * before any query is sent.
   */
  public static void queryInsurances(TKTask.TKTaskGoodsType goodsType,
                                     final TKQueryCallback<TKInsurance> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKInsurance");
    query.whereEqualTo("goodsTypes", goodsType.toString());
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKInsurance> insurances = new ArrayList<TKInsurance>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              insurances.add(TKInsurance.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(insurances, e);
      }
    });
  }

  /**
   * Reads the same TKOrder class as coal trade orders, selected by type GROUPBUY, with the
   * group-buy detail and its pictures fetched along.
   */
  public static void queryGroupBuyOrders(String userId, int skip, int limit,
                                         final TKQueryCallback<TKGroupBuyOrder> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKOrder");
    query.whereEqualTo("user", AVObject.createWithoutData("_User", userId));
    query.whereEqualTo("type", "GROUPBUY");
    query.include("user");
    query.include("groupBuyDetail");
    query.include("groupBuyDetail.pictures");
    query.skip(skip);
    query.limit(limit);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKGroupBuyOrder> groupBuyOrders = new ArrayList<TKGroupBuyOrder>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              groupBuyOrders.add(TKGroupBuyOrder.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(groupBuyOrders, e);
      }
    });
  }

  /**
   * Pages a user's red packet records, keeping only those with valid true; no order is set.
   */
  public static void queryRedPacketRecords(String userId, int skip, int limit,
                                           final TKQueryCallback<TKRedPacket> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKRedPacket");
    query.whereEqualTo("user", AVObject.createWithoutData("_User", userId));
    query.whereEqualTo("valid", true);
    query.skip(skip);
    query.limit(limit);
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKRedPacket> redPacketList = new ArrayList<TKRedPacket>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              redPacketList.add(TKRedPacket.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(redPacketList, e);
      }
    });
  }

  /**
   * Pages a user's wallet entries newest first, with the usage object fetched along.
   */
  public static void queryWalletDetail(String userId, int skip, int limit,
                                       final TKQueryCallback<TKWalletDetail> internalCallback) {
    AVQuery<AVObject> query = AVQuery.getQuery("TKWalletDetail");
    query.whereEqualTo("user", AVObject.createWithoutData("_User", userId));
    query.skip(skip);
    query.limit(limit);
    query.include("usage");
    query.addDescendingOrder("createdAt");
    query.findInBackground(new FindCallback<AVObject>() {
      @Override
      public void done(List<AVObject> avObjects, AVException e) {
        List<TKWalletDetail> walletDetailList = new ArrayList<TKWalletDetail>();
        if (avObjects != null) {
          for (AVObject avObject : avObjects) {
            if (avObject != null) {
              walletDetailList.add(TKWalletDetail.castFromAVObject(avObject));
            }
          }
        }
        internalCallback.internalDone0(walletDetailList, e);
      }
    });
  }


}
