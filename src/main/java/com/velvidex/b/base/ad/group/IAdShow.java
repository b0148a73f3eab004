/*
 * Declares three ways to show an ad, each picked by code id.
 */
package com.velvidex.b.base.ad.group;

public interface IAdShow {

    void showInsertAds(String codeId);

    void showVideoAD(String codeId);

    void showVideoADWithInsert(String codeId);

}
