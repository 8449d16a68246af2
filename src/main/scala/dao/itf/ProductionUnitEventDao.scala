/*
 * Declares storage operations for production unit events: list by unit code, insert, lookup,
 * update and delete by station and event id, with Guice injecting the Anorm implementation by
 * default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import domain.input.ProductionUnitEventInput
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent

@ImplementedBy(classOf[dao.AnormProductionUnitEventDao])
trait ProductionUnitEventDao {
  def getEventsByProductionUnit(code: Int): Seq[ProductionUnitEvent]
  def insert(event: ProductionUnitEventInput): (Int, Int)
  def find(idStation: Int, eventId: Int): Option[ProductionUnitEvent]
  def update(event: ProductionUnitEvent, user: String): Int
  def delete(idStation: Int, eventId: Int): Int
}
