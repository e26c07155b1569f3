/*
 * Owns the app's SQLite database file and one helper object per table, each built with a reference
 * back to this class. SQLiteOpenHelper decides which hook runs. A new database gets onCreate,
 * which runs each table class's static init to create its schema. A stored version below
 * DATABASE_VERSION gets onUpgrade, which drops and recreates each listed table, so locally stored
 * rows are lost rather than migrated. truncateAll empties the tables through the helper objects.
 * Callers reach the tables through the public fields, for example db.tickets.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draritro.cnpmobile2.app.CnpLogger;

/**
 * The DbHelper for database communication and other
 */
public class CnpMobileDb extends SQLiteOpenHelper {
    /**
     * Name of the database file SQLiteOpenHelper creates in the app's private databases directory.
     * Changing it makes the app start on a new, empty file, where onCreate runs again.
     */
    private static final String DATABASE_NAME = "CnpMobileDB";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened. Here that wipes and rebuilds every table listed there.
     */
    private static final int DATABASE_VERSION = 128;
    private static final String LOG_TAG = "CnpMobileDb";

    /**
     * Field initializers run after the SQLiteOpenHelper constructor returns and before the
     * CnpMobileDb constructor body, so each table object receives an already constructed helper.
     */
    public DbLanguage language = new DbLanguage(this);
    public DbMaps maps = new DbMaps(this);
    public DbPlaces places = new DbPlaces(this);
    public DbFacility facilities = new DbFacility(this);
    public DbFacilityType facilityType = new DbFacilityType(this);
    public DbFurniture furniture = new DbFurniture(this);
    public DbFurnitureType furnitureType = new DbFurnitureType(this);
    public DbFurnitureCheck furnitureCheck = new DbFurnitureCheck(this);
    public DbTickets tickets = new DbTickets(this);
    public DbTicketTypes ticketTypes = new DbTicketTypes(this);
    public DbTicketPrototype ticketPrototype = new DbTicketPrototype(this);
    public DbTimeRecordingBilling timeRecordingBillings = new DbTimeRecordingBilling(this);
    public DbTimeRecording timeRecording = new DbTimeRecording(this);
    public DbImageQueue imageQueue = new DbImageQueue(this);
    public DbCheckTreePoint checkTreePoint = new DbCheckTreePoint(this);
    public DbCheckTreeSetup checkTreeSetup = new DbCheckTreeSetup(this);
    public DbB1300 dbB1300 = new DbB1300(this);
    public DbB1300Contract dbB1300Contract = new DbB1300Contract(this);
    public DbLabel dbLabel = new DbLabel(this);
    public DbAudit dbAudit = new DbAudit(this);
    public DbAuditAnswer dbAuditAnswer = new DbAuditAnswer(this);
    public DbAuditType dbAuditType = new DbAuditType(this);
    public DbAuditRequest dbAuditRequest = new DbAuditRequest(this);
    public DbAuditTypeQuestion dbAuditTypeQuestion = new DbAuditTypeQuestion(this);
    public DbWalkabout dbWalkabout = new DbWalkabout(this);
    public DbWalkaboutAnswer dbWalkaboutAnswer = new DbWalkaboutAnswer(this);
    public DbWalkaboutAssign dbWalkaboutAssign = new DbWalkaboutAssign(this);
    public DbWalkaboutCheck dbWalkaboutCheck = new DbWalkaboutCheck(this);
    public DbWalkaboutCheckAnswer dbWalkaboutCheckAnswer = new DbWalkaboutCheckAnswer(this);
    public DbWalkaboutCheckType dbWalkaboutCheckType = new DbWalkaboutCheckType(this);
    public DbWalkaboutCheckTypeQuestion dbWalkaboutCheckTypeQuestion = new DbWalkaboutCheckTypeQuestion(this);
    public DbWalkaboutType dbWalkaboutType = new DbWalkaboutType(this);
    public DbWalkaboutTypeAssign dbWalkaboutTypeAssign = new DbWalkaboutTypeAssign(this);
    public DbWalkaboutTypeCheckAssign dbWalkaboutTypeCheckAssign = new DbWalkaboutTypeCheckAssign(this);
    public DbWalkaboutTypeQuestion dbWalkaboutTypeQuestion = new DbWalkaboutTypeQuestion(this);
    public DbSensor dbSensor = new DbSensor(this);
    public DbOptions dbOption = new DbOptions(this);

    /**
     * The basic constructor
     * @param context The main context
     */
    public CnpMobileDb(Context context) {
        // The file is not opened here. SQLiteOpenHelper opens or creates it on the first
        // getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
        // runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs this inside a transaction. If any init throws, the tables created
        // before it are rolled back, the version stays unset, and onCreate runs again on the next
        // open. A table whose init is missing here fails on its first query after a fresh install.
        DbLanguage.init(sqLiteDatabase);
        DbMaps.init(sqLiteDatabase);
        DbPlaces.init(sqLiteDatabase);
        DbFacility.init(sqLiteDatabase);
        DbFacilityType.init(sqLiteDatabase);
        DbFurniture.init(sqLiteDatabase);
        DbFurnitureType.init(sqLiteDatabase);
        DbFurnitureCheck.init(sqLiteDatabase);
        DbTickets.init(sqLiteDatabase);
        DbTicketTypes.init(sqLiteDatabase);
        DbTicketPrototype.init(sqLiteDatabase);
        DbImageQueue.init(sqLiteDatabase);
        DbCheckTreePoint.init(sqLiteDatabase);
        DbCheckTreeSetup.init(sqLiteDatabase);
        DbTimeRecordingBilling.init(sqLiteDatabase);
        DbTimeRecording.init(sqLiteDatabase);
        DbB1300.init(sqLiteDatabase);
        DbB1300Contract.init(sqLiteDatabase);
        DbLabel.init(sqLiteDatabase);
        DbOptions.init(sqLiteDatabase);
        DbSensor.init(sqLiteDatabase);
        DbAudit.init(sqLiteDatabase);
        DbAuditAnswer.init(sqLiteDatabase);
        DbAuditRequest.init(sqLiteDatabase);
        DbAuditType.init(sqLiteDatabase);
        DbAuditTypeQuestion.init(sqLiteDatabase);
        DbWalkabout.init(sqLiteDatabase);
        DbWalkaboutAnswer.init(sqLiteDatabase);
        DbWalkaboutAssign.init(sqLiteDatabase);
        DbWalkaboutCheck.init(sqLiteDatabase);
        DbWalkaboutCheckAnswer.init(sqLiteDatabase);
        DbWalkaboutCheckType.init(sqLiteDatabase);
        DbWalkaboutCheckTypeQuestion.init(sqLiteDatabase);
        DbWalkaboutType.init(sqLiteDatabase);
        DbWalkaboutTypeAssign.init(sqLiteDatabase);
        DbWalkaboutTypeCheckAssign.init(sqLiteDatabase);
        DbWalkaboutTypeQuestion.init(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // oldVersion is only logged; every upgrade, whatever the gap, takes the same
        // drop-and-recreate path.
        CnpLogger.d(LOG_TAG, "onUpgrade SQLiteDatabase " +oldVersion + "->" + newVersion);
        // Each pair drops the table through the instance's remove, then recreates it with the
        // class's static init. init must come second, because a plain CREATE TABLE such as
        // DbAddressBook.init fails while the table still exists. Like onCreate, this runs in the
        // helper's transaction, so a failure keeps the old tables and the stored version.
        language.remove(sqLiteDatabase);
        DbLanguage.init(sqLiteDatabase);
        maps.remove(sqLiteDatabase);
        DbMaps.init(sqLiteDatabase);
        places.remove(sqLiteDatabase);
        DbPlaces.init(sqLiteDatabase);
        imageQueue.remove(sqLiteDatabase);
        DbImageQueue.init(sqLiteDatabase);
        facilities.remove(sqLiteDatabase);
        DbFacility.init(sqLiteDatabase);
        facilityType.remove(sqLiteDatabase);
        DbFacilityType.init(sqLiteDatabase);
        furniture.remove(sqLiteDatabase);
        DbFurniture.init(sqLiteDatabase);
        furnitureType.remove(sqLiteDatabase);
        DbFurnitureType.init(sqLiteDatabase);
        furnitureCheck.remove(sqLiteDatabase);
        DbFurnitureCheck.init(sqLiteDatabase);
        tickets.remove(sqLiteDatabase);
        DbTickets.init(sqLiteDatabase);
        ticketTypes.remove(sqLiteDatabase);
        DbTicketTypes.init(sqLiteDatabase);
        ticketPrototype.remove(sqLiteDatabase);
        DbTicketPrototype.init(sqLiteDatabase);
        checkTreePoint.remove(sqLiteDatabase);
        DbCheckTreePoint.init(sqLiteDatabase);
        checkTreeSetup.remove(sqLiteDatabase);
        DbCheckTreeSetup.init(sqLiteDatabase);
        dbB1300.remove(sqLiteDatabase);
        DbB1300.init(sqLiteDatabase);
        dbB1300Contract.remove(sqLiteDatabase);
        DbB1300Contract.init(sqLiteDatabase);
        timeRecording.remove(sqLiteDatabase);
        DbTimeRecording.init(sqLiteDatabase);
        timeRecordingBillings.remove(sqLiteDatabase);
        DbTimeRecordingBilling.init(sqLiteDatabase);
        dbLabel.remove(sqLiteDatabase);
        DbLabel.init(sqLiteDatabase);
        dbOption.remove(sqLiteDatabase);
        DbOptions.init(sqLiteDatabase);
        dbSensor.remove(sqLiteDatabase);
        DbSensor.init(sqLiteDatabase);
        dbAudit.remove(sqLiteDatabase);
        DbAudit.init(sqLiteDatabase);
        dbAuditAnswer.remove(sqLiteDatabase);
        DbAuditAnswer.init(sqLiteDatabase);
        dbAuditType.remove(sqLiteDatabase);
        DbAuditType.init(sqLiteDatabase);
        dbAuditRequest.remove(sqLiteDatabase);
        DbAuditRequest.init(sqLiteDatabase);
        dbAuditTypeQuestion.remove(sqLiteDatabase);
        DbAuditTypeQuestion.init(sqLiteDatabase);
        dbWalkabout.remove(sqLiteDatabase);
        DbWalkabout.init(sqLiteDatabase);
        dbWalkaboutAnswer.remove(sqLiteDatabase);
        DbWalkaboutAnswer.init(sqLiteDatabase);
        dbWalkaboutAssign.remove(sqLiteDatabase);
        DbWalkaboutAssign.init(sqLiteDatabase);
        dbWalkaboutCheck.remove(sqLiteDatabase);
        DbWalkaboutCheck.init(sqLiteDatabase);
        dbWalkaboutCheckAnswer.remove(sqLiteDatabase);
        DbWalkaboutCheckAnswer.init(sqLiteDatabase);
        dbWalkaboutCheckType.remove(sqLiteDatabase);
        DbWalkaboutCheckType.init(sqLiteDatabase);
        dbWalkaboutCheckTypeQuestion.remove(sqLiteDatabase);
        DbWalkaboutCheckTypeQuestion.init(sqLiteDatabase);
        dbWalkaboutType.remove(sqLiteDatabase);
        DbWalkaboutType.init(sqLiteDatabase);
        dbWalkaboutTypeAssign.remove(sqLiteDatabase);
        DbWalkaboutTypeAssign.init(sqLiteDatabase);
        dbWalkaboutTypeCheckAssign.remove(sqLiteDatabase);
        DbWalkaboutTypeCheckAssign.init(sqLiteDatabase);
        dbWalkaboutTypeQuestion.remove(sqLiteDatabase);
        DbWalkaboutTypeQuestion.init(sqLiteDatabase);

    }

    /**
     * Removes all data of the database
     */
    public void truncateAll(SQLiteDatabase sqLiteDatabase) {
        // Empties the tables one by one without opening a transaction here. An exception part way
        // through leaves the earlier tables emptied and the later ones untouched.
        language.truncate();
        maps.truncate();
        places.truncate();
        facilities.truncate();
        facilityType.truncate();
        furniture.truncate();
        furnitureType.truncate();
        furnitureCheck.truncate();
        ticketPrototype.truncate();
        tickets.truncate();
        ticketTypes.truncate();
        imageQueue.truncate();
        checkTreePoint.truncate();
        checkTreeSetup.truncate();
        dbB1300.truncate();
        dbB1300Contract.truncate();
        timeRecording.truncate();
        timeRecordingBillings.truncate();
        dbSensor.truncate();
        dbOption.truncate();
        dbLabel.truncate();
        dbAudit.truncate();
        dbAuditAnswer.truncate();
        dbAuditRequest.truncate();
        dbAuditType.truncate();
        dbAuditTypeQuestion.truncate();
        dbWalkabout.truncate();
        dbWalkaboutAssign.truncate();
        dbWalkaboutAnswer.truncate();
        dbWalkaboutCheck.truncate();
        dbWalkaboutCheckAnswer.truncate();
        dbWalkaboutCheckType.truncate();
        dbWalkaboutCheckTypeQuestion.truncate();
        dbWalkaboutType.truncate();
        dbWalkaboutTypeAssign.truncate();
        dbWalkaboutTypeCheckAssign.truncate();
        dbWalkaboutTypeQuestion.truncate();
    }
}
