package com.altevio.ui.validaters;

import java.util.EventObject;

/**
 * The result of checking one insertion. The reason is null when it was accepted.
 */
public class VetoEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private boolean vetoed;
	private String vetoReason;

	public VetoEvent(Object source, boolean vetoed, String vetoReason) {
		super(source);
		this.vetoed = vetoed;
		this.vetoReason = vetoReason;
	}

	public boolean wasVetoed() {
		return vetoed;
	}

	public String getVetoReason() {
		return vetoReason;
	}
}
