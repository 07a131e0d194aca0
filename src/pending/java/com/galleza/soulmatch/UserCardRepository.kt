/*
 * Keeps pending user cards in the parent's ObjectBox store, reading and writing through a box
 * executor built on first use; errors mark every pending card and publish the first.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserCardEntity

class UserCardRepository(val parent: UserDataStore) : PendingEntityRepository<UserCardEntity>(UserCardQuery()) {

    class UserCardQuery : EntityObserver<UserCardEntity>()

    private val box by lazy {
        BoxExecutor(parent.objectbox.boxFor(UserCardEntity::class.java), UserCardEntity::class.java, observe)
    }

    override fun findFlash(id: Int, uniqueId: String): UniqueEntity? = findFirstByUnique(id, uniqueId)

    fun findFirstByUnique(id: Int, uniqueId: String): UserCardEntity? {
        return box.performAction(QueryAction<UserCardEntity>(id, uniqueId)).findByUnique(uniqueId).firstOrNull()
    }

    override fun removeFlash(id: Int, uniqueId: String) {
        box.performAction(RemoveAction<UserCardEntity>(id, uniqueId))
    }

    override fun getPendingFlashes(id: Int): List<UserCardEntity> {
        val cards = box.performAction(QueryAction<UserCardEntity>(id)).findAll()
        return cards
    }

    override fun reportError(id: Int, errorCode: Int, error: String) {
        super.reportError(id, errorCode, error)
        // With nothing pending it returns early; the code and text are set only in memory.
        val cards = getPendingFlashes(id).takeIf { it.isNotEmpty() } ?: return
        cards.forEach {
            it.set_state(errorCode)
            it.set_error(error)
        }
        observe.publish(cards.first())
    }

    fun syncCards(id: Int, cards: List<UserCardEntity>) {
        // Gives each incoming card the stored id of the pending card with the same cardId, so the
        // put overwrites that row; stored cardId 7 with id 12 gives incoming card 7 id 12.
        getPendingFlashes(id).forEach { item ->
            cards.find { it.cardId == item.cardId }?.apply {
                this.id = item.id
            }
        }
        box.performAction(PutAction(cards))
    }

}
