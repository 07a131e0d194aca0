/*
 * A plain holder for the identifier result handed to SupplementIds.IdsCallback. Its fields are
 * public and mutable, and toString prints each id in single quotes for logging.
 */
package com.galveno.jlcore.proxy;

public class SupplementIdsInfo {

	public boolean isSupport;
	public String oaid ;
	public String vaid ;
	public String aaid ;

	public SupplementIdsInfo(boolean isSupport, String oaid, String vaid, String aaid){
		this.isSupport = isSupport;
		this.oaid = oaid;
		this.vaid = vaid;
		this.aaid = aaid;
	}

	@Override
	public String toString() {
		return "SupplementIdsInfo{" +
				"isSupport=" + isSupport +
				", oaid='" + oaid + '\'' +
				", vaid='" + vaid + '\'' +
				", aaid='" + aaid + '\'' +
				'}';
	}
}
