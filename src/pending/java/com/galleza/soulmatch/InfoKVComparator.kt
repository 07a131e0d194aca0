package com.galleza.soulmatch

internal class InfoKVComparator : ItemDiff.ItemComparator<UserInfoEditFragment.InfoKV>() {
    /**
     * Rows are matched by key alone, so two rows with one key are indistinguishable.
     */
    override fun isSameKey(
        oldItem: UserInfoEditFragment.InfoKV,
        newItem: UserInfoEditFragment.InfoKV
    ): Boolean = oldItem.key() == newItem.key()

    // Contents count as unchanged unless the new item is flagged as changed
    override fun isSameContent(
        oldItem: UserInfoEditFragment.InfoKV,
        newItem: UserInfoEditFragment.InfoKV
    ): Boolean = !newItem.infoData().isChanged()
}
