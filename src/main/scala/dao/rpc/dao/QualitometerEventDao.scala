/*
 * Station event lookup bound to the qualitometer events routing key.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.constant.QualitometerRouting

class QualitometerEventDao @Inject()() extends StationEventDao(QualitometerRouting.QUALITOMETER_EVENTS)
