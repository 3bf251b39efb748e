/*
 * Empty class with a no-op constructor; instances differ only by type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 删除当前item
 */

public class DeleteCollItemEvent {
    public DeleteCollItemEvent() {
    }
}
