/*
 * Wrapper that holds one TopicEntity under snsDiscussion, which stays null until it is set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultTopicDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private TopicEntity snsDiscussion;

    public TopicEntity getSnsDiscussion() {
        return snsDiscussion;
    }

    public void setSnsDiscussion(TopicEntity snsDiscussion) {
        this.snsDiscussion = snsDiscussion;
    }
}
