/*
 * Holds intent-extra key constants grouped by feature, plus a helper that opens the topic release
 * screen for a result. It sends mode 3 with the discussion, parent, topic-type and topic
 * identifiers.
 */
package com.fenlario.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenlario.activity.topic.TopicReleaseActivity;

public class ToActivity {

   /**
    * Nested interfaces act only as namespaces; their fields are implicitly public static final
    * constants.
    */
   public interface ExtraKey{
       public  interface  UpPicService{
           String listKey="list";
           String upPicTypeKey="upPicType";
           String dscsItemIdKey="dscsitemId";
           String saveWidthKey="saveWidth";
           String saveHeightKey="saveHeight";
           String pIdKey="pId";
           String refreshKey="refresh";
           String token="token";

       }

        public  interface  Onestop{
            String knowModelKey = "knowModel";
            String libraryDetailModelKey = "libraryDetailModel";
            int defaultCode = 100;
            String isSearchKey="isSearch";
            String newEntityKey = "newEntity";
            String jsonModelKey = "jsonModel";
       }

        }



    /**
     * Starts the release screen with request code 100, so the result comes back to the caller's
     * onActivityResult with that code.
     */
    public static void startTopicRelease(Activity fragmentActivity, String discussId,
                                         int parentId, int topicTypeId, String topicId) {
       Intent intent = new Intent(fragmentActivity, TopicReleaseActivity.class);
        intent.putExtra("mode", 3);
        intent.putExtra("discussId", discussId);
        intent.putExtra("parentId", parentId);
        intent.putExtra("topicTypeId", topicTypeId);
        intent.putExtra("topicId", topicId);
        fragmentActivity.startActivityForResult(intent, 100);
    }


}
