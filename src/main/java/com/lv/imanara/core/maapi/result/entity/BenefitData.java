/*
 * Holds one benefit's ID, title, text, image URL and shop name as plain strings, each null when
 * its element is absent.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 特典 1件.
 */
@Root(name = "benefit_data", strict = false)
public class BenefitData {

    @Element(name = "benefit_id", required = false)
    public String benefitId;

    @Element(name = "benefit_title", required = false)
    public String benefitTitle;

    @Element(name = "benefit_text", required = false)
    public String benefitText;

    @Element(name = "benefit_image_url", required = false)
    public String benefitImageUrl;

    /**
     * A benefit carries only the shop's name, with no shop ID.
     */
    @Element(name = "shop_name", required = false)
    public String shopName;
}
