/*
 * Queries TKComments records straight through AVQuery and FindCallback, bypassing the TK callback
 * wrappers, and logs each record's objectId.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.jalvalor.sdk.TKComments;
import com.jalvalor.sdk.TKFile;

import java.util.List;

public class CommentsTest {
    public static void createComment() {

        new TKFile(("123").getBytes());

    }

    public static void queryComments(){

        AVQuery<TKComments> query = TKComments.getQuery(TKComments.class);
        query.findInBackground(new FindCallback<TKComments>() {
            @Override
            public void done(List<TKComments> avObjects, AVException e) {
                // Because FindCallback is used instead of TKQueryCallback, an error is logged as
                // the raw AVException message, not as the translated text from TKExceptionUtils.
                if(e==null){
                    for(TKComments comments : avObjects){
                        Log.i("LM", comments.getObjectId());

                    }
                }else{
                    Log.i("LM", e.getMessage());
                }
            }
        });
    }
}
