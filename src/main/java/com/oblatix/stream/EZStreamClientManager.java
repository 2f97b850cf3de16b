/*
 * Creates stream clients: plain and URL clients carry a device source, while the CAS client has
 * none and can only download from the cloud. Each client holds a StreamClient handle until
 * destroyClient releases it. The task manager is only stored and handed out.
 */
package com.oblatix.stream;

/**
 * Makes the stream clients that players use, and holds the task manager their callbacks run on.
 */
public class EZStreamClientManager {
	private final EZTaskMgr mTaskMgr;

	public EZStreamClientManager(EZTaskMgr taskMgr) {
		mTaskMgr = taskMgr;
	}

	public EZTaskMgr getTaskMgr() {
		return mTaskMgr;
	}

	public EZStreamClient createClient(InitParam initParam) {
		return new EZStreamClient(initParam, false);
	}

	/** A client for cloud downloads, with no device source. */
	public EZStreamClient createCASClient() {
		return new EZStreamClient(null, true);
	}

	public EZStreamClient createClientWithUrl(String url) {
		return new EZStreamClient(EZStreamClient.parseUrl(url), false);
	}

	public int destroyClient(EZStreamClient client) {
		client.destroy();
		return 0;
	}
}
