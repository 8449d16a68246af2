/*
 * Reads and writes production unit events in the evenements_unites_prod table through Anorm, each
 * row keyed by an installation code (codeinstallation) plus an event number (numero). Reads,
 * updates and deletes each borrow their own connection from the injected Play database. Insert
 * runs in one transaction, so its table lock, number lookup and insert commit together. Insert and
 * update both stamp datemaj with the current time.
 */
package dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.itf.ProductionUnitEventDao
import domain.input.ProductionUnitEventInput
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent
import org.joda.time.DateTime
import play.api.db.Database

class AnormProductionUnitEventDao @Inject()(database: Database) extends ProductionUnitEventDao{
  /**
   * Returns every event of one installation in whatever order the database yields, since the query
   * has no order by; an unknown code gives an empty sequence.
   */
  override def getEventsByProductionUnit(code: Int): Seq[ProductionUnitEvent] = {
    database.withConnection{ implicit connection =>
      SQL"select * from evenements_unites_prod where codeinstallation = $code".as(ProductionUnitEvent.parser.*)
    }
  }

  /**
   * Returns the affected row count paired with the number assigned, so the caller can address the
   * new event by code and number.
   */
  override def insert(event: ProductionUnitEventInput): (Int, Int) = {
    database.withTransaction{ implicit connection =>
      // the lock keeps a concurrent insert from reading the same maximum before this one commits
      SQL"LOCK TABLE evenements_unites_prod IN SHARE ROW EXCLUSIVE MODE".execute()
      // next free event number across the whole table
      val number = SQL"""SELECT coalesce(max(numero)+1, 1) FROM evenements_unites_prod""".as(scalar[Int].singleOpt).get
      // The update date comes from the clock here, not from the input; empty optional dates bind
      // as null.
      val result = SQL"""INSERT INTO evenements_unites_prod (codeinstallation, numero, dateevenement, ns, commentaires, heureevenement,
                   codecontact, codecampagne, diagnostique, dateecheance, loginmaj, datemaj)
            VALUES (
               ${event.code},
               $number,
               ${event.eventDate.map(_.toDate)},
               ${event.ns},
               ${event.comment},
               ${event.eventHour.map(_.toDate)},
               ${event.contactCode},
               ${event.campaignsCode},
               ${event.diagnostic},
               ${event.diagnosticDeadline.map(_.toDate)},
               ${event.updateLogin},
               ${DateTime.now.toDate}
            )""".executeUpdate()
      (result, number)
    }
  }

  /**
   * Overwrites every editable column, so an empty option clears that column; returns 0 when no row
   * matches the code and number.
   */
  override def update(event: ProductionUnitEvent, user: String): Int = {
    database.withConnection{ implicit connection =>
      SQL"""update evenements_unites_prod set
                  dateevenement=${event.date.map(_.toDate)},
                  ns=${event.ns},
                  commentaires=${event.comment},
                  heureevenement=${event.eventHour.map(_.toDate)},
                  codecontact=${event.contactCode},
                  codecampagne=${event.campaignsCode},
                  diagnostique=${event.diagnostic},
                  dateecheance=${event.diagnosticDeadline.map(_.toDate)},
                  loginmaj=$user,
                  datemaj=${DateTime.now.toDate}
                where codeinstallation=${event.code} and numero=${event.number}""".executeUpdate()
    }
  }

  override def find(idStation: Int, eventId: Int): Option[ProductionUnitEvent] = {
    database.withConnection{ implicit connection =>
      // Gives None when no row matches the pair.
      SQL"select * from evenements_unites_prod where codeinstallation = $idStation and numero=$eventId".as(ProductionUnitEvent.parser.singleOpt)
    }
  }

  override def delete(idStation: Int, eventId: Int): Int = {
    database.withConnection{ implicit connection =>
      // Returns rows removed, 0 when the event does not exist.
      SQL"delete from evenements_unites_prod where codeinstallation = $idStation and numero=$eventId".executeUpdate()
    }
  }
}
