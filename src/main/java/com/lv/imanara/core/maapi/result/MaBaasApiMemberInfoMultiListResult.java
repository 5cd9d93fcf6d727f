/*
 * Carries only the inherited status fields; other response elements are ignored.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiMemberInfoMultiListResult extends MaBaasApiBaseResult {
}
