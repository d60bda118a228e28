/*
 * Callback for ad updates: adChanged receives the new unit, while adError signals a failure.
 */
package com.telmenix.page2appLib;

import com.telmenix.engine.pojos.AdUnitPojo;

public interface AdChangeListner {

	public void adChanged(AdUnitPojo aAdUnit);

	public void adError();

}
