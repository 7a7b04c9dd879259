package com.galvafen.travelcontract.ui.personal;

/**
 * The region popup of the address screen; LocationDetailActivity keeps a field of this type but
 * picks regions through ProvinceListActivity, so nothing here is used yet.
 */
public class TopMiddlePopup {
}
