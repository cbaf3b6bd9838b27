-- Stand-in for the platform's own tables that the parts query (the platform creates them itself).
CREATE TABLE IF NOT EXISTS dir_user (
    id varchar(255) primary key,
    username varchar(255),
    password varchar(255),
    firstname varchar(255),
    lastname varchar(255),
    email varchar(255),
    timezone varchar(255),
    locale varchar(255),
    active integer
);
CREATE TABLE IF NOT EXISTS dir_user_role (
    roleid varchar(255) not null,
    userid varchar(255) not null,
    primary key (userid, roleid)
);
CREATE TABLE IF NOT EXISTS dir_organization (
    id varchar(255) primary key,
    name varchar(255),
    description varchar(255),
    parentid varchar(255)
);
CREATE TABLE IF NOT EXISTS dir_employment (
    id varchar(255) primary key,
    userid varchar(255),
    employeecode varchar(255),
    role varchar(255),
    gradeid varchar(255),
    departmentid varchar(255),
    organizationid varchar(255),
    startdate date,
    enddate date
);
CREATE TABLE IF NOT EXISTS app_env_variable (
    appid varchar(255) not null,
    appversion bigint not null default 1,
    id varchar(255) not null,
    value text,
    remarks text,
    primary key (appid, appversion, id)
);
CREATE TABLE IF NOT EXISTS app_form (
    appid varchar(255) not null,
    appversion bigint not null default 1,
    formid varchar(255) not null,
    name varchar(255),
    tablename varchar(255),
    json text,
    primary key (appid, appversion, formid)
);
