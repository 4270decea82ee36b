package com.zenbevex.interval.picker;

/**
 * Fired only by the complete button, before the dialog is dismissed; cancel never calls it.
 */
public interface OnCompleteListener {
    /**
     * 완료를 눌렀을 때 동작하도록 하기 위한 completeButton 클릭 이벤트
     */
    void onComplete();
}
