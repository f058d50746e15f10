/*
 * Pairs an optional withdrawal status from the generated API with an optional integer code.
 */
package com.solrizo.mydailycash.model

import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus

data class WithdrawalResponse(
    val status: RequestWithdrawStatus? = null,
    val code: Int? = null
)
