/*
 * Maps the install ID rewrite reply; newInstallId is separate from the inherited installId and is
 * null when absent.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiRewriteInstallIdResult extends MaBaasApiBaseResult {

    @Element(name = "new_install_id", required = false)
    public String newInstallId;
}
