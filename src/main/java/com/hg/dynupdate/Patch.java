package com.hg.dynupdate;

/**
 * One download of an update: the full package or a patch to the given version; patches sort by
 * version.
 */
public class Patch implements Comparable<Patch> {
	private long size;
	private String url;
	private int version;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int compareTo(Patch another) {
		// Ascending by version; size and url take no part, so two patches of one version compare
		// 0.
		return version < another.version ? -1 : (version == another.version ? 0 : 1);
	}
}
