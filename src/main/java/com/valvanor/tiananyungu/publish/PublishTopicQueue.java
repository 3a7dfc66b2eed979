/*
 * A LinkedBlockingQueue of PublishTopicModel that reports selected operations to an optional
 * callback passed at construction. poll and peek report the head only when one exists, so an empty
 * queue triggers no callback. add2DB inserts exactly like add, but then fires onAddedToDB; plain
 * add fires nothing. A null callback turns the class into a plain queue.
 */
package com.valvanor.tiananyungu.publish;

import com.valvanor.tiananyungu.model.PublishTopicModel;

import java.util.concurrent.LinkedBlockingQueue;

public class PublishTopicQueue extends LinkedBlockingQueue<PublishTopicModel> {

	private static final long serialVersionUID = -923521892714376005L;

	public interface PublishQueueCallback {
		void onPolled(PublishTopicModel contentObj);

		void onAddedToDB(PublishTopicModel contentObj);

		void onPeeked(PublishTopicModel contentObj);
	}

	private PublishQueueCallback callback;

	public PublishTopicQueue(PublishQueueCallback pcb) {
		callback = pcb;
	}

	@Override
	public PublishTopicModel poll() {
		// super.poll returns null on an empty queue, and the check below keeps onPolled from ever
		// seeing null.
		PublishTopicModel topicModel = super.poll();
		if (callback != null && topicModel != null) {
			callback.onPolled(topicModel);
		}
		return topicModel;
	}

	@Override
	public boolean add(PublishTopicModel e) {
		return super.add(e);
	}

	/**
	 * onAddedToDB fires only after a successful insert; super.add throws instead of returning
	 * false when the queue is full.
	 */
	public boolean add2DB(PublishTopicModel e) {
		boolean result = super.add(e);
		if (result) {
			if (callback != null) {
				callback.onAddedToDB(e);
			}
		}
		return result;
	}

	@Override
	public PublishTopicModel peek() {
		PublishTopicModel comment = super.peek();
		if (comment != null) {
			if (callback != null) {
				callback.onPeeked(comment);
			}
		}
		return comment;
	}
}
