/*
 * Operations an image grid offers for the point it belongs to: deleting an image, making one the
 * main image, and giving that point's UUID.
 */
package com.draritro.cnpmobile2.app.widgets;

import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.util.UUID;

public interface ICnpImageGrid {

    public void delImage(CnpImage image );

    public void makeMainImage(CnpImage image);
    public UUID getPointUuid();
}
