/*
 * Unit tests of UserInfoFormatter.format. user() fixes the age at 25 and varies gender, job,
 * income and height.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserModelEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/** A discover row without precomputed details shows the line built from the stored user. */
class UserInfoFormatterTest {
    private fun user(gender: Int, job: String, incoming: String, height: String) = UserModelEntity().apply {
        age = 25
        this.gender = gender
        this.job = job
        this.incoming = incoming
        this.height = height
    }

    @Test
    fun genderOneShowsIncomeOthersShowHeight() {
        // With gender 1 the third part is the income and the height is dropped; with gender 0 it
        // is the height.
        assertEquals("25岁｜教师｜10k", UserInfoFormatter.format(user(1, "教师", "10k", "180cm")))
        assertEquals("25岁｜教师｜165cm", UserInfoFormatter.format(user(0, "教师", "10k", "165cm")))
    }

    @Test
    fun blankPartsAreSkippedWithTheirSeparator() {
        // A job of one space counts as blank, so it and its separator are left out, leaving two
        // parts.
        assertEquals("25岁｜180cm", UserInfoFormatter.format(user(0, " ", "10k", "180cm")))
    }
}
