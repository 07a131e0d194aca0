package com.galleza.soulmatch;

final class InkeDialogTwoButton extends FilterTab {
    @Override
    protected final int sizeOf(Object a, Object b) {
        // Argument a is ignored. A non-String b throws ClassCastException.
        return b == null ? 0 : ((String) b).length();
    }

    InkeDialogTwoButton(ResponseCache cache, int i) {

        super(i);
    }
}
