/*
 * Handler base whose default data is ResultTypes.NO_DATA; subclasses implement deliverResult.
 */
package unnamed

abstract class AbstractRequestHandler<E> : BaseHandler(), ResultCallback<E> {

    abstract fun deliverResult(result: RequestResult<*>)

    override fun getDefaultData(): Any {
        return ResultTypes.NO_DATA
    }

}
