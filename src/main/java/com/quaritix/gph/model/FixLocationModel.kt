/*
 * Holds a location result as nested mutable holders: status and info, then regeocode data with an
 * address component and a points-of-interest array.
 */
package com.quaritix.gph.model

class FixLocationModel(
    var status:Int = -1,
    var info:String = "null",
    var regeocode: Data ?= null
){
    class Data(
        var addressComponent: Address ?= null,
        var pois: Array<Pois> ?= null
    ){

    }

    class Address(
        var township:Any ?= null
    ){

    }

    class Pois(
        var address:Any ?= null,
        var name:String ?= null,
        var location: Any ?= null,
        var distance:String ?= null
    ){

    }
}
