/*
 * Declares an empty class with no fields, parameters or behaviour.
 */
package com.quaritix.gph.model

class BalanceDetailedModel
