/*
 * Callback contract that reports which item was clicked as an integer index.
 */
package com.bririza.miaomiaovr.view.dialog

interface ItemClickLister {
    fun onItemClick(index: Int)
}
