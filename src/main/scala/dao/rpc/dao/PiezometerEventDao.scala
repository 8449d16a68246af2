/*
 * Station event lookup bound to the piezometer events routing key.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.constant.PiezometerRouting

class PiezometerEventDao @Inject()() extends StationEventDao(PiezometerRouting.PIEZOMETER_EVENTS)
